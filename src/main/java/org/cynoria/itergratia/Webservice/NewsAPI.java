/*
 * Retrofit interface for a WordPress REST API under wp-json/wp/v2, plus one form POST to
 * api/comment.php; every call returns an untyped JsonElement that callers must parse themselves.
 */
package org.cynoria.itergratia.Webservice;

import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface NewsAPI {
    /**
     * The page number is sent as the page query parameter.
     */
    @GET("wp-json/wp/v2/posts?")
    Call<JsonElement> getAllLatestNews(@Query("page") int page);

    /**
     * Sends no parameters, so the server's default page and page size apply.
     */
    @GET("wp-json/wp/v2/posts?")
    Call<JsonElement> getFeatureNews();

    @GET("wp-json/wp/v2/posts?")
    Call<JsonElement> getNewsByCatID(@Query("categories") String cat_id);

    /**
     * Asks for up to 100 categories in one request.
     */
    @GET("wp-json/wp/v2/categories?per_page=100")
    Call<JsonElement> category();

    /**
     * Overload that filters by category and pages through the results together.
     */
    @GET("wp-json/wp/v2/posts?")
    Call<JsonElement> getAllLatestNews(@Query("categories") String cat_id, @Query("page") int pagenumber);


    /**
     * postid is substituted into the path.
     */
    @GET("wp-json/wp/v2/posts/{NewsId}")
    Call<JsonElement> getNewsID(@Path("NewsId") String postid);


    /**
     * Comments filtered to one post id.
     */
    @GET("wp-json/wp/v2/comments")
    Call<JsonElement> getAllComment(@Query("post") String postid);

    /**
     * Sent as form-encoded fields rather than JSON.
     */
    @FormUrlEncoded
    @POST("api/comment.php")
    Call<JsonElement> addComment(@Field("post_id") String postid,
                                 @Field("comment_author") String author,
                                 @Field("comment_author_email") String email,
                                 @Field("comment_content") String content,
                                 @Field("user_id") String userid);
}
