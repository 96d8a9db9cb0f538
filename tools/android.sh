#!/usr/bin/env bash
# Run by Maven in generate-sources (see pom.xml): puts the classes of the AARs that the dependency
# plugin copied on the class paths, links the app's and the AARs' resources with Debian's aapt into
# R.java and target/itergratia.ap_, and tells Robolectric where that resource package is.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/aar"

unpack() { # unpack <aar> <class dir>: prints the unpacked folder
    local dir="$t/aar/$(basename "$1" .aar)"
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
    echo "$dir"
}

res=() packages=()
for aar in "$t"/aars/main/*.aar; do
    dir=$(unpack "$aar" "$t/classes")
    case "$(basename "$aar")" in
        # The support library is there for Glide 3's classes only; its resources clash with androidx's.
        com.android.support.*|android.arch.*) continue ;;
    esac
    if [ -d "$dir/res" ]; then
        # aapt v1 does not know aapt2's <id name="x"/> in values files.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        res+=(-S "$dir/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done

for aar in "$t"/aars/test/*.aar; do
    [ -f "$t/aars/main/$(basename "$aar")" ] || unpack "$aar" "$t/test-classes" > /dev/null
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$t/itergratia.ap_"

echo "android_resource_apk=$PWD/$t/itergratia.ap_" > "$t/test-classes/com/android/tools/test_config.properties"
