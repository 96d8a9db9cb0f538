package org.cynoria.itergratia.Utility;

import android.content.Context;

import org.jsoup.nodes.Document;

public class WebHelp {

    /**
     * Makes a whole page of the article's parsed content for the WebView: it fits the screen's width,
     * and so do its images, videos and embeds.
     */
    public static String docToBetterHTML(Document doc, Context context) {
        doc.head().appendElement("meta").attr("name", "viewport").attr("content", "width=device-width, initial-scale=1");
        doc.head().appendElement("style").appendText("img, video, iframe, embed, figure { max-width: 100%; height: auto; }");
        return doc.html();
    }
}
