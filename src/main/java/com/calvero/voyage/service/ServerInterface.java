/*
 * Declares the app's HTTP API as a Retrofit service interface. Retrofit builds an implementation
 * from the annotations, and each method returns an unexecuted Call that sends one request when
 * executed or enqueued. Callers are identified by headers named by the shared constants: signed-in
 * routes take the X-Authorization value, anonymous "open" routes take a Consumer-UUID, and most
 * routes also take a Device-ID. Paging is passed either as path segments or as StartIndex/MaxRows
 * headers, depending on the route. The configured converter turns responses into model objects;
 * ResponseBody results are left raw for the caller to parse, and Void results are discarded.
 */
package com.calvero.voyage.service;

import com.calvero.voyage.cast.CastInfo;
import com.calvero.voyage.model.Allowances;
import com.calvero.voyage.model.Category;
import com.calvero.voyage.model.Comment;
import com.calvero.voyage.model.Configuration;
import com.calvero.voyage.model.Contest;
import com.calvero.voyage.model.Event;
import com.calvero.voyage.model.Favorite;
import com.calvero.voyage.model.FirebaseUserToken;
import com.calvero.voyage.model.Following;
import com.calvero.voyage.model.Lounge;
import com.calvero.voyage.model.Member;
import com.calvero.voyage.model.Presentation;
import com.calvero.voyage.model.ProductLine;
import com.calvero.voyage.model.SupportRequest;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.store.Channel;
import com.calvero.voyage.store.Friend;
import com.calvero.voyage.store.GrantRequest;
import com.calvero.voyage.store.GrantToken;
import com.calvero.voyage.store.LocationName;
import com.calvero.voyage.store.MemberGrant;
import com.calvero.voyage.store.Order;
import com.calvero.voyage.store.OrderItem;
import com.calvero.voyage.store.PlacePost;
import com.calvero.voyage.store.Product;
import com.calvero.voyage.store.Promo;
import com.calvero.voyage.store.Trip;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Retrofit can only implement interfaces, through Retrofit.create. Fields here are implicitly
 * public static final, which lets the annotations below use them, since annotation values must be
 * compile-time constants.
 */
public interface ServerInterface {

    /**
     * Has no path component. If it is used as the base URL, the leading-slash paths below resolve
     * to host-root paths, with no base path segment being dropped.
     */
    public static final String ENDPOINT = "https://www.service.example";

    /**
     * These strings are the exact header names sent on the wire. Changing one renames the header
     * for every method that references it, and the server would no longer find the value under the
     * old name.
     */
    public static final String HTTP_HEADER_EMAIL = "Email";
    public static final String HTTP_HEADER_PASSWORD = "Password";
    public static final String HTTP_HEADER_HANDLE = "Handle";
    public static final String HTTP_HEADER_FULL_NAME = "Full-Name";
    /**
     * Note the mixed spelling conventions (FirstName, Full-Name, User-Name). Each string must
     * match what the server reads, so the spelling cannot be normalised.
     */
    public static final String HTTP_HEADER_FIRST_NAME = "FirstName";
    public static final String HTTP_HEADER_LAST_NAME = "LastName";
    public static final String HTTP_HEADER_PROVIDER_ID = "ProviderID";
    public static final String HTTP_HEADER_PROVIDER_USER_ID = "ProviderUserID";
    public static final String HTTP_HEADER_VISIBILITY = "Visibility";
    public static final String HTTP_HEADER_USERNAME = "User-Name";
    public static final String HTTP_HEADER_DEVICE_ID = "Device-ID";
    public static final String HTTP_HEADER_PHOTOPIA = "Photopia";
    public static final String HTTP_HEADER_SHIMMER_TV = "ShimmerTV";
    /**
     * Carries the signed-in caller's token. Methods that take it instead of Consumer-UUID are the
     * ones for signed-in users.
     */
    public static final String HTTP_HEADER_AUTHORIZATION = "X-Authorization";
    public static final String HTTP_HEADER_COUNTRY_CODE = "X-CountryCode";
    public static final String HTTP_HEADER_CONSUMER_UUID = "Consumer-UUID";
    /**
     * StartIndex and MaxRows select a page through headers rather than URL segments. For friends,
     * getLatestMembers, getEventsAboutMe, getEventsByMe and getFavorites, the URL is the same for
     * every page.
     */
    public static final String HTTP_HEADER_START_INDEX = "StartIndex";
    public static final String HTTP_HEADER_MAX_ROWS = "MaxRows";
    public static final String HTTP_HEADER_LANGUAGE = "X-Language";
    public static final String POST_MESSAGE = "Message";

    /**
     * Posting user firebase token.
     */
    @POST("/api/Firebase/Post/")
    public Call<ResponseBody> addToken(@Body FirebaseUserToken firebaseUserToken);

    /**
     * Creating or updating a member.
    **/
    @POST("/services/ProfileUpload.ashx")
    public Call<Member> updateMember(
            @Body Member member,
            @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
            @Header(HTTP_HEADER_DEVICE_ID) String deviceId
    );
    /**
     * Uses the same route as updateMember; only the header set differs. Username, password and the
     * consumer UUID go in headers instead of an authorization token. Retrofit omits a header whose
     * argument is null, so passing null for memberId or gcmId leaves that header off the request.
     */
    @POST("/services/ProfileUpload.ashx")
    public Call<Member> createMember(
            @Body Member member,
            @Header(HTTP_HEADER_USERNAME) String username,
            @Header(HTTP_HEADER_PASSWORD) String password,
            @Header("Member-ID") String memberId,
            @Header(HTTP_HEADER_CONSUMER_UUID) String consumerUUID,
            @Header(HTTP_HEADER_DEVICE_ID) String deviceId,
            @Header("GcmManager-ID") String gcmId
    );
    /**
     * Identical to createMember except that it adds the Photopia header. Those extra headers are
     * the only thing that separates the two calls on this shared route.
     */
    @POST("/services/ProfileUpload.ashx")
    public Call<Member> createMemberFromPhotopia(
            @Body Member member,
            @Header(HTTP_HEADER_USERNAME) String username,
            @Header(HTTP_HEADER_PASSWORD) String password,
            @Header("Member-ID") String memberId,
            @Header(HTTP_HEADER_CONSUMER_UUID) String consumerUUID,
            @Header(HTTP_HEADER_DEVICE_ID) String deviceId,
            @Header("GcmManager-ID") String gcmId,
            @Header(HTTP_HEADER_PHOTOPIA) String photopia
    );
    /**
     * Same request as createMember plus the ShimmerTV header. Within this file, that header is its
     * only difference from the other ProfileUpload.ashx calls.
     */
    @POST("/services/ProfileUpload.ashx")
    public Call<Member> createMemberFromShimmerTV(
            @Body Member member,
            @Header(HTTP_HEADER_USERNAME) String username,
            @Header(HTTP_HEADER_PASSWORD) String password,
            @Header("Member-ID") String memberId,
            @Header(HTTP_HEADER_CONSUMER_UUID) String consumerUUID,
            @Header(HTTP_HEADER_DEVICE_ID) String deviceId,
            @Header("GcmManager-ID") String gcmId,
            @Header(HTTP_HEADER_SHIMMER_TV) String shimmerTV
    );

    /**
     * Page selection lives in the URL. For example, memberID "m7", startIndex 20 and maxRows 10
     * produce .../ListMemberProductPosts/m7/20/10. Retrofit percent-encodes memberID and throws if
     * any path argument is null.
     */
    @GET("/services/member/Voyage.svc/ListMemberProductPosts/{memberID}/{startIndex}/{maxRows}")
    public Call<List<TripPost>> memberProductPosts(
        @Path("memberID") String memberID,
        @Path("startIndex") int startIndex,
        @Path("maxRows") int maxRows,
        @Header(HTTP_HEADER_CONSUMER_UUID) String consumerUUID,
        @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );
    /**
     * Same paging scheme as memberProductPosts, but the first segment is an int contest ID.
     * Retrofit writes it as its decimal string.
     */
    @GET("/services/member/Voyage.svc/lpcontest/{contestID}/{startIndex}/{maxRows}")
    public Call<List<TripPost>> photopiaContest(
        @Path("contestID") int contestID,
        @Path("startIndex") int startIndex,
        @Path("maxRows") int maxRows,
        @Header(HTTP_HEADER_CONSUMER_UUID) String consumerUUID,
        @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );
    /**
     * Sends both the authorization token and the consumer UUID, along with the member ID as an int
     * path segment.
     */
    @GET("/services/member/Voyage.svc/ghomephotopia/{memberID}")
    public Call<List<TripPost>> homePhotopiaAuthorized(
        @Path("memberID") int memberID,
        @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
        @Header(HTTP_HEADER_CONSUMER_UUID) String consumerUUID,
        @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );
    /**
     * Hits the same route as homePhotopiaAuthorized, with the member segment fixed to the literal
     * -1 and no authorization header. Callers cannot change that segment.
     */
    @GET("/services/member/Voyage.svc/ghomephotopia/-1")
    public Call<List<TripPost>> homePhotopia(
        @Header(HTTP_HEADER_CONSUMER_UUID) String consumerUUID,
        @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );
    /**
     * Paged by path segments. With startIndex 0 and maxRows 25, the request is .../lphotopia/0/25.
     */
    @GET("/services/member/Voyage.svc/lphotopia/{startIndex}/{maxRows}")
    public Call<List<TripPost>> photopia(
        @Path("startIndex") int startIndex,
        @Path("maxRows") int maxRows,
        @Header(HTTP_HEADER_CONSUMER_UUID) String consumerUUID,
        @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );
    /**
     * Same signature and paging as photopia; only the route name differs, so swapping the two
     * calls changes which list comes back.
     */
    @GET("/services/member/Voyage.svc/laphotopia/{startIndex}/{maxRows}")
    public Call<List<TripPost>> allPhotopia(
        @Path("startIndex") int startIndex,
        @Path("maxRows") int maxRows,
        @Header(HTTP_HEADER_CONSUMER_UUID) String consumerUUID,
        @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );
    /**
     * Another path-paged list with the same parameters as photopia, on its own route.
     */
    @GET("/services/member/Voyage.svc/lfphotopia/{startIndex}/{maxRows}")
    public Call<List<TripPost>> featuredPhotopia(
        @Path("startIndex") int startIndex,
        @Path("maxRows") int maxRows,
        @Header(HTTP_HEADER_CONSUMER_UUID) String consumerUUID,
        @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );
    /**
     * Path-paged list with the same arguments as the photopia family, on the ltalk route.
     */
    @GET("/services/member/Voyage.svc/ltalk/{startIndex}/{maxRows}")
    public Call<List<TripPost>> talkPhoto(
        @Path("startIndex") int startIndex,
        @Path("maxRows") int maxRows,
        @Header(HTTP_HEADER_CONSUMER_UUID) String consumerUUID,
        @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );
    /**
     * The category ID is a String path segment, which Retrofit percent-encodes, followed by the
     * two paging segments.
     */
    @GET("/services/member/Voyage.svc/lspcat/{categoryID}/{startIndex}/{maxRows}")
    public Call<List<TripPost>> shimmerPostsForCategory(
        @Path("categoryID") String categoryID,
        @Path("startIndex") int startIndex,
        @Path("maxRows") int maxRows,
        @Header(HTTP_HEADER_CONSUMER_UUID) String consumerUUID,
        @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );
    /**
     * Takes no paging arguments. Each call fetches whatever list this route returns, using only
     * the identity headers.
     */
    @GET("/services/member/Voyage.svc/grandphotopia/")
    public Call<List<TripPost>> randomPhotopia(
        @Header(HTTP_HEADER_CONSUMER_UUID) String consumerUUID,
        @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );
    /**
     * Unpaged like randomPhotopia, on a separate route.
     */
    @GET("/services/member/Voyage.svc/grandfeatphotopia/")
    public Call<List<TripPost>> randomFeaturedPhotopia(
        @Header(HTTP_HEADER_CONSUMER_UUID) String consumerUUID,
        @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );
    /**
     * The search text becomes a path segment that Retrofit percent-encodes; for example, "beach
     * hut" is sent as beach%20hut. An empty string produces an empty segment, giving a double
     * slash in the URL.
     */
    @GET("/services/member/Voyage.svc/scoll/{search}/{startIndex}/{maxRows}")
    public Call<List<TripPost>> searchCollections(
        @Path("search") String search,
        @Path("startIndex") int startIndex,
        @Path("maxRows") int maxRows,
        @Header(HTTP_HEADER_CONSUMER_UUID) String consumerUUID,
        @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );
    /**
     * Same encoding and paging behaviour as searchCollections, on the sprod route.
     */
    @GET("/services/member/Voyage.svc/sprod/{search}/{startIndex}/{maxRows}")
    public Call<List<TripPost>> searchProducts(
        @Path("search") String search,
        @Path("startIndex") int startIndex,
        @Path("maxRows") int maxRows,
        @Header(HTTP_HEADER_CONSUMER_UUID) String consumerUUID,
        @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );
    /**
     * Search for photopia or products.
     */
    @GET("/services/member/Voyage.svc/sprodphot/{search}/{startIndex}/{maxRows}")
    public Call<List<TripPost>> searchProductsAndPhotopia(
        @Path("search") String search,
        @Path("startIndex") int startIndex,
        @Path("maxRows") int maxRows,
        @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
        @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );
    /**
     * The trailing /2 is a fixed literal that is sent on every call and is not controlled by any
     * parameter. This route uses the authorization token rather than the consumer UUID.
     */
    @GET("/services/member/Voyage.svc/lfwing/{startIndex}/{maxRows}/2")
    public Call<List<TripPost>> following(
        @Path("startIndex") int startIndex,
        @Path("maxRows") int maxRows,
        @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
        @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );
    /**
     * Path-paged list that requires the authorization header.
     */
    @GET("/services/member/Voyage.svc/lmyfav/{startIndex}/{maxRows}")
    public Call<List<TripPost>> myFavorites(
        @Path("startIndex") int startIndex,
        @Path("maxRows") int maxRows,
        @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
        @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );
    /**
     * The photo-type choice is passed as an int segment, isPhotopia, and is sent as whatever
     * number the caller gives. Page selection follows it in the path.
     */
    @GET("/services/member/Voyage.svc/lmp/{memberID}/{isPhotopia}/{startIndex}/{maxRows}")
    public Call<List<TripPost>> memberPhotos(
        @Path("memberID") int memberID,
        @Path("isPhotopia") int isPhotopia,
        @Path("startIndex") int startIndex,
        @Path("maxRows") int maxRows,
        @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
        @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );
    /**
     * Same arguments and URL shape as memberPhotos, but on the lmpopen route and identified by
     * consumer UUID instead of an authorization token.
     */
    @GET("/services/member/Voyage.svc/lmpopen/{memberID}/{isPhotopia}/{startIndex}/{maxRows}")
    public Call<List<TripPost>> openMemberPhotos(
        @Path("memberID") int memberID,
        @Path("isPhotopia") int isPhotopia,
        @Path("startIndex") int startIndex,
        @Path("maxRows") int maxRows,
        @Header(HTTP_HEADER_CONSUMER_UUID) String consumerUUID,
        @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );
    /**
     * With encoded = true, Retrofit treats subsection as already percent-encoded and does not
     * encode it again. Callers must encode it themselves: a value containing %20 is sent as %20,
     * not %2520.
     */
    @GET("/services/member/Voyage.svc/lpsub/{subsection}/{startIndex}/{maxRows}")
    public Call<List<TripPost>> photopiaSubsection(
        @Path(value = "subsection", encoded = true) String subsection,
        @Path("startIndex") int startIndex,
        @Path("maxRows") int maxRows,
        @Header(HTTP_HEADER_CONSUMER_UUID) String consumerUUID,
        @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );
    /**
     * The phrase segment is also marked pre-encoded. Passing raw text with spaces or reserved
     * characters is the caller's responsibility to escape first.
     */
    @GET("/services/member/Voyage.svc/lpphrase/{phrase}/{startIndex}/{maxRows}")
    public Call<List<TripPost>> photopiaPhrase(
        @Path(value = "phrase", encoded = true) String phrase,
        @Path("startIndex") int startIndex,
        @Path("maxRows") int maxRows,
        @Header(HTTP_HEADER_CONSUMER_UUID) String consumerUUID,
        @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );
    /**
     * Plain path-paged list identified by consumer UUID.
     */
    @GET("/services/member/Voyage.svc/lptheme/{startIndex}/{maxRows}")
    public Call<List<TripPost>> photopiaTheme(
        @Path("startIndex") int startIndex,
        @Path("maxRows") int maxRows,
        @Header(HTTP_HEADER_CONSUMER_UUID) String consumerUUID,
        @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );
    /**
     * Path-paged list on the lfav route. It is anonymous, unlike myFavorites, which needs
     * authorization.
     */
    @GET("/services/member/Voyage.svc/lfav/{startIndex}/{maxRows}")
    public Call<List<TripPost>> photopiaFavorites(
        @Path("startIndex") int startIndex,
        @Path("maxRows") int maxRows,
        @Header(HTTP_HEADER_CONSUMER_UUID) String consumerUUID,
        @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );
    /**
     * Path-paged list that requires the authorization token.
     */
    @GET("/services/member/Voyage.svc/lps/{startIndex}/{maxRows}")
    public Call<List<TripPost>> photopiaSubmissions(
        @Path("startIndex") int startIndex,
        @Path("maxRows") int maxRows,
        @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
        @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );
    /**
     * The result is a raw ResponseBody, so the caller must read and parse it, and close it.
     * Retrofit binds arguments by their annotations, not their position, so headers listed before
     * path values is fine. The static no-cache header makes OkHttp revalidate instead of serving a
     * stored response.
     */
    @GET("/services/member/Voyage.svc/lapt/{offset}/{maxTrips}")
    @Headers("Cache-control: no-cache")
    public Call<ResponseBody> listActiveAndPublicTrips(
        @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
        @Header(HTTP_HEADER_DEVICE_ID) String deviceID,
        @Path("offset") String offset,
        @Path("maxTrips") String maxTrips
    );
    /**
     * Get trips.
     */
    @GET("/services/member/Voyage.svc/lat/{offset}/{maxTrips}")
    public Call<ResponseBody> listActiveTrips(
        @Header(HTTP_HEADER_CONSUMER_UUID) String consumerUUID,
        @Header(HTTP_HEADER_DEVICE_ID) String deviceID,
        @Path("offset") String offset,
        @Path("maxTrips") String maxTrips
    );
    /**
     * The page is chosen only through the StartIndex and MaxRows headers, passed as Strings. The
     * request URL is identical for page one and page five.
     */
    @GET("/services/member/Voyage.svc/ListScrollingFriends/")
    public Call<List<Friend>> friends(
        @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
        @Header(HTTP_HEADER_DEVICE_ID) String deviceID,
        @Header(HTTP_HEADER_START_INDEX) String startIndex,
        @Header(HTTP_HEADER_MAX_ROWS) String maxRows
    );
    /**
     * Same header-based paging as friends, on a different route.
     */
    @GET("/services/member/Voyage.svc/ListScrollingLatestMembers/")
    public Call<List<Friend>> getLatestMembers(
        @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
        @Header(HTTP_HEADER_DEVICE_ID) String deviceID,
        @Header(HTTP_HEADER_START_INDEX) String startIndex,
        @Header(HTTP_HEADER_MAX_ROWS) String maxRows
    );
    /**
     * The language header selects the response language. A null argument omits the header, as
     * Retrofit does for any null header value.
     */
    @GET("/services/member/Voyage.svc/lcat/")
    public Call<List<Category>> listCategories(
        @Header(HTTP_HEADER_LANGUAGE) String language,
        @Header(HTTP_HEADER_CONSUMER_UUID) String consumerUUID,
        @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );
    /**
     * A POST whose Comment body describes which comments to list. The converter serialises the
     * body, and the reply is a list of Comment objects.
     */
    @POST("/services/member/Voyage.svc/lc/")
    public Call<List<Comment>> listComments(
        @Body Comment comment,
        @Header(HTTP_HEADER_CONSUMER_UUID) String consumerUUID,
        @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );
    /**
     * Raw-body trip list paged by String path segments. For example, offset "0" and maxTrips "20"
     * give .../lct/0/20.
     */
    @GET("/services/member/Voyage.svc/lct/{offset}/{maxTrips}")
    public Call<ResponseBody> listCompletedTrips(
        @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
        @Header(HTTP_HEADER_DEVICE_ID) String deviceID,
        @Path("offset") String offset,
        @Path("maxTrips") String maxTrips
    );
    /**
     * Unpaged and signed-in only; returns Contest models.
     */
    @GET("/services/member/Voyage.svc/lcwon/")
    public Call<List<Contest>> listContestsWon(
        @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
        @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );
    /**
     * Raw-body trip list with String paging, like listCompletedTrips.
     */
    @GET("/services/member/Voyage.svc/lft/{offset}/{maxTrips}")
    public Call<ResponseBody> listFollowedTrips(
        @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
        @Header(HTTP_HEADER_DEVICE_ID) String deviceID,
        @Path("offset") String offset,
        @Path("maxTrips") String maxTrips
    );
    /**
     * Signed-in raw-body trip list on the lopt route.
     */
    @GET("/services/member/Voyage.svc/lopt/{offset}/{maxTrips}")
    public Call<ResponseBody> getOpenAndPublicTrips(
        @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
        @Header(HTTP_HEADER_DEVICE_ID) String deviceID,
        @Path("offset") String offset,
        @Path("maxTrips") String maxTrips
    );
    /**
     * Anonymous counterpart that takes the consumer UUID, and also returns a raw body.
     */
    @GET("/services/member/Voyage.svc/ListOpenTripParents/{offset}/{maxTrips}")
    public Call<ResponseBody> getOpenTrips(
        @Header(HTTP_HEADER_CONSUMER_UUID) String consumerUUID,
        @Header(HTTP_HEADER_DEVICE_ID) String deviceID,
        @Path("offset") String offset,
        @Path("maxTrips") String maxTrips
    );
    /**
     * Signed-in raw-body list; offset and maxTrips go into the path unchanged apart from
     * percent-encoding.
     */
    @GET("/services/member/Voyage.svc/ListPublicTrips/{offset}/{maxTrips}")
    public Call<ResponseBody> getPublicTrips(
        @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
        @Header(HTTP_HEADER_DEVICE_ID) String deviceID,
        @Path("offset") String offset,
        @Path("maxTrips") String maxTrips
    );
    /**
     * Signed-in raw-body list on the lmaptaa route.
     */
    @GET("/services/member/Voyage.svc/lmaptaa/{offset}/{maxTrips}")
    public Call<ResponseBody> getMenuAndPublicTrips(
        @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
        @Header(HTTP_HEADER_DEVICE_ID) String deviceID,
        @Path("offset") String offset,
        @Path("maxTrips") String maxTrips
    );
    /**
     * Anonymous raw-body list on the lmtaa route, with the same paging arguments.
     */
    @GET("/services/member/Voyage.svc/lmtaa/{offset}/{maxTrips}")
    public Call<ResponseBody> getMenuTrips(
        @Header(HTTP_HEADER_CONSUMER_UUID) String consumerUUID,
        @Header(HTTP_HEADER_DEVICE_ID) String deviceID,
        @Path("offset") String offset,
        @Path("maxTrips") String maxTrips
    );
    /**
     * Anonymous raw-body list on the lma route, paged the same way.
     */
    @GET("/services/member/Voyage.svc/lma/{offset}/{maxTrips}")
    public Call<ResponseBody> getMenuAlbums(
        @Header(HTTP_HEADER_CONSUMER_UUID) String consumerUUID,
        @Header(HTTP_HEADER_DEVICE_ID) String deviceID,
        @Path("offset") String offset,
        @Path("maxTrips") String maxTrips
    );
    /**
     * Sent as a GET with the token and device headers. The raw reply body is handed back to the
     * caller.
     */
    @GET("/services/member/Voyage.svc/Logout/")
    public Call<ResponseBody> logout(
        @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
        @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );
    /**
     * The Cache-Control header is set statically on every call, so order lists are revalidated
     * rather than read from OkHttp's cache.
     */
    @GET("/services/member/Voyage.svc/ListOrders/{memberID}")
    @Headers("Cache-Control: no-cache")
    public Call<List<Order>> orders(
        @Path("memberID") String memberID,
        @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
        @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );
    /**
     * Same no-cache treatment as orders, but returns OrderItem entries for the member in the path.
     */
    @GET("/services/member/Voyage.svc/lsales/{memberID}")
    @Headers("Cache-Control: no-cache")
    public Call<List<OrderItem>> sales(
        @Path("memberID") String memberID,
        @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
        @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );
    /**
     * The count arrives inside a Member object, so callers read it from that model rather than
     * from a dedicated type.
     */
    @GET("/services/member/Voyage.svc/gnevt/")
    public Call<Member> getNewEventCount(
        @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
        @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );
    /**
     * Returns Void, so Retrofit discards the body; only the response status tells the caller
     * whether it succeeded.
     */
    @GET("/services/member/Voyage.svc/clrevt/")
    public Call<Void> clearNewEventCount(
        @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
        @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );
    /**
     * The requested member ID is a String path segment, and the caller's own identity comes from
     * the authorization header.
     */
    @GET("/services/member/Voyage.svc/GetMember/{requestedMemberID}")
    public Call<Member> getMember(
        @Path("requestedMemberID") String requestedMemberID,
        @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
        @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );
    @POST("/services/member/Voyage.svc/AddInvitation/")
    public Call<GrantToken> addInvitation(
            @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
            @Header(HTTP_HEADER_DEVICE_ID) String deviceID,
            @Header(HTTP_HEADER_FULL_NAME) String fullName,
            @Header(HTTP_HEADER_PROVIDER_ID) String providerID,
            @Header(HTTP_HEADER_PROVIDER_USER_ID) String providerUserID,
            @Header(HTTP_HEADER_VISIBILITY) String visibility
    );
    /**
     * Signed-in channel list with no paging.
     */
    @GET("/services/member/Voyage.svc/ListChannels/")
    public Call<List<Channel>> channels(
        @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
        @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );
    /**
     * The trip UUID is a path segment; returns CastInfo entries for that trip.
     */
    @GET("/services/member/Voyage.svc/ListCastInfo/{tripUUID}")
    public Call<List<CastInfo>> castInfo(
        @Path("tripUUID") String tripUUID,
        @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
        @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );
    /**
     * Signed-in post list for the trip given in the path.
     */
    @GET("/services/member/Voyage.svc/ListMostRecentTripPosts/{tripUUID}")
    public Call<List<TripPost>> posts(
        @Path("tripUUID") String tripUUID,
        @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
        @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );
    /**
     * Same arguments as posts, on the ListPostsWithProducts route.
     */
    @GET("/services/member/Voyage.svc/ListPostsWithProducts/{tripUUID}")
    public Call<List<TripPost>> postsWithProducts(
        @Path("tripUUID") String tripUUID,
        @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
        @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );
    /**
     * The token is sent as a path segment of a GET, so Retrofit percent-encodes any reserved
     * characters in it.
     */
    @GET("/services/member/Voyage.svc/UpdateGcmID/{gcmID}")
    public Call<ResponseBody> updateGcmID(
        @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
        @Header(HTTP_HEADER_DEVICE_ID) String deviceID,
        @Path("gcmID") String gcmID
    );
    /**
     * The int is written as its decimal text, so 3 becomes .../unot/3.
     */
    @GET("/services/member/Voyage.svc/unot/{notifications}")
    public Call<ResponseBody> updateNotifications(
        @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
        @Header(HTTP_HEADER_DEVICE_ID) String deviceID,
        @Path("notifications") int notifications
    );
    /**
     * The reply is a Comment list rather than just the new comment. Callers get a list back from
     * the add call.
     */
    @POST("/services/member/Voyage.svc/ac/")
    public Call<List<Comment>> addComment(
        @Body Comment comment,
        @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
        @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );
    /**
     * The converter serialises the Order body, and the server's Order is returned.
     */
    @POST("/services/member/Voyage.svc/AddOrder/")
    public Call<Order> addOrder(
        @Body Order order,
        @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
        @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );
    /**
     * Same signature as addOrder but a different route. Switching between the two changes which
     * server route receives the order.
     */
    @POST("/services/member/Voyage.svc/BraintreeAddOrder/")
    public Call<Order> debugAddOrder(
        @Body Order order,
        @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
        @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );
    // Returns product lines for Merchant.
    @GET("/services/member/Voyage.svc/ListProductLinesForMerchant/{merchantID}")
    public Call<List<ProductLine>> productLinesForMerchant(
        @Path("merchantID") String merchantID,
        @Header(HTTP_HEADER_CONSUMER_UUID) String consumerUUID,
        @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );
    /**
     * Anonymous product list for the product line ID in the path.
     */
    @GET("/services/member/Voyage.svc/ListProductsForProductLine/{productLineID}")
    public Call<List<Product>> productsForProductLine(
        @Path("productLineID") String productLineID,
        @Header(HTTP_HEADER_CONSUMER_UUID) String consumerUUID,
        @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );
    /**
     * Anonymous TripPost list for a product line, with the same path and header arguments as
     * productsForProductLine.
     */
    @GET("/services/member/Voyage.svc/ListPostsForProductLine/{productLineID}")
    public Call<List<TripPost>> postsForProductLine(
        @Path("productLineID") String productLineID,
        @Header(HTTP_HEADER_CONSUMER_UUID) String consumerUUID,
        @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );
    /**
     * Fetches a single ProductLine for the String segment.
     */
    @GET("/services/member/Voyage.svc/GetProductLine/{productLine}")
    public Call<ProductLine> getProductLine(
        @Path("productLine") String productLine,
        @Header(HTTP_HEADER_CONSUMER_UUID) String consumerUUID,
        @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );
    /**
     * Unpaged anonymous product list.
     */
    @GET("/services/member/Voyage.svc/ListOpenProducts/")
    public Call<List<Product>> openProducts(
        @Header(HTTP_HEADER_CONSUMER_UUID) String consumerUUID,
        @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );

    /**
     * propertyID is an int here, while other property routes take a String. Both end up as text in
     * the URL.
     */
    @GET("/services/member/Voyage.svc/gl/{propertyID}")
    public Call<Lounge> getLounge(
            @Path("propertyID") int propertyID,
            @Header(HTTP_HEADER_CONSUMER_UUID) String consumerUUID,
            @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );
    /**
     * The property ID is given as a String. This is the anonymous version, identified by consumer
     * UUID.
     */
    @GET("/services/member/Voyage.svc/GetOpenTripPostWithProducts/{propertyID}")
    public Call<TripPost> getOpenTripPostWithProducts(
            @Path("propertyID") String propertyID,
            @Header(HTTP_HEADER_CONSUMER_UUID) String consumerUUID,
            @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );
    /**
     * Same arguments as getOpenTripPostWithProducts, on the GetOpenTripPost route.
     */
    @GET("/services/member/Voyage.svc/GetOpenTripPost/{propertyID}")
    public Call<TripPost> getOpenTripPost(
            @Path("propertyID") String propertyID,
            @Header(HTTP_HEADER_CONSUMER_UUID) String consumerUUID,
            @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );
    /**
     * Records data through a GET, and the free-form data string rides in a path segment that
     * Retrofit percent-encodes. The Void result means only the status is available.
     */
    @GET("/services/member/Voyage.svc/alevt/{targetMemberID}/{propertyID}/{data}")
    public Call<Void> addLoungeEvent(
            @Path("targetMemberID") int targetMemberID,
            @Path("propertyID") int propertyID,
            @Path("data") String data,
            @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
            @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );
    /**
     * Paging ints and the property ID all go into the path; header and path arguments may be mixed
     * in any order.
     */
    @GET("/services/member/Voyage.svc/lap/{propertyID}/{startIndex}/{maxRows}")
    public Call<List<Event>> getEventsAboutProperty(
            @Header(HTTP_HEADER_CONSUMER_UUID) String consumerUUID,
            @Header(HTTP_HEADER_DEVICE_ID) String deviceID,
            @Path("propertyID") int propertyID,
            @Path("startIndex") int startIndex,
            @Path("maxRows") int maxRows
    );
    /**
     * The int paging values are converted to header text, so startIndex 0 sends StartIndex: 0.
     */
    @GET("/services/member/Voyage.svc/lam/")
    public Call<List<Event>> getEventsAboutMe(
            @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
            @Header(HTTP_HEADER_DEVICE_ID) String deviceID,
            @Header(HTTP_HEADER_START_INDEX) int startIndex,
            @Header(HTTP_HEADER_MAX_ROWS) int maxRows
    );
    /**
     * Same header paging as getEventsAboutMe, on the lbm route.
     */
    @GET("/services/member/Voyage.svc/lbm/")
    public Call<List<Event>> getEventsByMe(
            @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
            @Header(HTTP_HEADER_DEVICE_ID) String deviceID,
            @Header(HTTP_HEADER_START_INDEX) int startIndex,
            @Header(HTTP_HEADER_MAX_ROWS) int maxRows
    );
    /**
     * Header-paged like friends, but the values are Strings; returns TripPost items.
     */
    @GET("/services/member/Voyage.svc/ListFavorites/")
    public Call<List<TripPost>> getFavorites(
            @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
            @Header(HTTP_HEADER_DEVICE_ID) String deviceID,
            @Header(HTTP_HEADER_START_INDEX) String startIndex,
            @Header(HTTP_HEADER_MAX_ROWS) String maxRows
    );
    /**
     * Side effect via GET with no body returned; callers check only the response status.
     */
    @GET("/services/member/Voyage.svc/afav/{propertyID}")
    public Call<Void> addFavorite(
            @Path("propertyID") int propertyID,
            @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
            @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );
    /**
     * Returns a Favorite model for the int property ID.
     */
    @GET("/services/member/Voyage.svc/gfav/{propertyID}")
    public Call<Favorite> getFavorite(
            @Path("propertyID") int propertyID,
            @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
            @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );
    /**
     * Posts the Member body and returns the Member the server sends back.
     */
    @POST("/services/member/Voyage.svc/UpdateFavorites/")
    public Call<Member> updateFavorites(
            @Body Member member,
            @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
            @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );

    /**
     * The PlacePost is serialised as the body, and the reply is kept raw.
     */
    @POST("/services/member/Voyage.svc/UpdatePost/")
    public Call<ResponseBody> updatePost(
            @Body PlacePost placePost,
            @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
            @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );

    /**
     * Post trip updates.
     */
    @POST("/services/member/Voyage.svc/UpdateTrip/")
    public Call<ResponseBody> updateTrip(
            @Body Trip trip,
            @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
            @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );

    /**
     * Setting a featured post or unsetting.
     */
    @GET("/services/member/Voyage.svc/af/{propertyID}")
    public Call<Void> addFeatured(
            @Path("propertyID") int propertyId,
            @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
            @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );

    /**
     * Counterpart of addFeatured on the df route, with the same int path argument and Void result.
     */
    @GET("/services/member/Voyage.svc/df/{propertyID}")
    public Call<Void> deleteFeatured(
            @Path("propertyID") int propertyId,
            @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
            @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );

    /**
     * The email address is placed in a path segment, which Retrofit percent-encodes; the reply is
     * a raw body.
     */
    @GET("/services/member/Voyage.svc/upe/{email}")
    public Call<ResponseBody> updatePayPalEmail(
            @Path("email") String email,
            @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
            @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );

    /**
     * Both IDs are int path segments, in the order category and then property. Swapping the
     * arguments sends them to the wrong segments.
     */
    @GET("/services/member/Voyage.svc/upcat/{categoryID}/{propertyID}")
    public Call<ResponseBody> updateCategory(
            @Path("categoryID") int categoryId,
            @Path("propertyID") int propertyId,
            @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
            @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );

    /**
     * Returns a list of strings from the server, not a model object.
     */
    @GET("/services/member/Voyage.svc/DeleteTripPost/{propertyID}")
    public Call<List<String>> deleteTripPost(
            @Path("propertyID") String propertyID,
            @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
            @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );

    /**
     * The state and both flags are Strings, sent as their literal text. Any value the caller
     * passes, such as "true" or "1", reaches the server unchanged apart from percent-encoding.
     */
    @GET("/services/member/Voyage.svc/upst/{propertyID}/{productState}/{isPromoted}/{isNoContest}")
    public Call<Void> updateProductState(
            @Path("propertyID") int propertyId,
            @Path("productState") String productState,
            @Path("isPromoted") String isPromoted,
            @Path("isNoContest") String isNoContest,
            @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
            @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );

    /**
     * Signed-in fetch of a single TripPost with products.
     */
    @GET("/services/member/Voyage.svc/GetTripPostWithProducts/{propertyID}")
    public Call<TripPost> getTripPostWithProducts(
            @Path("propertyID") String propertyID,
            @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
            @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );

    /**
     * Signed-in single TripPost fetch without the products variant.
     */
    @GET("/services/member/Voyage.svc/GetTripPost/{propertyID}")
    public Call<TripPost> getTripPost(
            @Path("propertyID") String propertyID,
            @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
            @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );

    /**
     * Deletes by trip UUID via GET; the reply is a string list.
     */
    @GET("/services/member/Voyage.svc/DeleteTrip/{tripUUID}")
    public Call<List<String>> deleteTrip(
            @Path("tripUUID") String tripUUID,
            @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
            @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );
    /**
     * Getting locations.
     */
    @GET("/services/member/Voyage.svc/ListOpenLocationNames/{locationName}")
    public Call<List<LocationName>> getOpenLocationNames(
            @Path("locationName") String locationName,
            @Header(HTTP_HEADER_CONSUMER_UUID) String consumerIdent,
            @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );
    /**
     * Sends the handle in the path and the username in a header. The raw body must be parsed by
     * the caller.
     */
    @GET("/services/member/Voyage.svc/ListTripParentsByHandle/{handle}/{offset}/{maxTrips}")
    public Call<ResponseBody> getTripsByHandle(
            @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
            @Header(HTTP_HEADER_DEVICE_ID) String deviceID,
            @Header(HTTP_HEADER_USERNAME) String username,
            @Path("handle") String handle,
            @Path("offset") String offset,
            @Path("maxTrips") String maxTrips
    );
    /**
     * Same route and arguments as getTripsByHandle, but adds the static no-cache header so the
     * response is revalidated.
     */
    @GET("/services/member/Voyage.svc/ListTripParentsByHandle/{handle}/{offset}/{maxTrips}")
    @Headers("Cache-control: no-cache")
    public Call<ResponseBody> getTripsByHandleNoCache(
            @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
            @Header(HTTP_HEADER_DEVICE_ID) String deviceID,
            @Header(HTTP_HEADER_USERNAME) String username,
            @Path("handle") String handle,
            @Path("offset") String offset,
            @Path("maxTrips") String maxTrips
    );
    /**
     * Same raw-body trip list shape as getTripsByHandle, keyed by member ID instead of handle.
     */
    @GET("/services/member/Voyage.svc/ListTripParents/{memberID}/{offset}/{maxTrips}")
    public Call<ResponseBody> getTrips(
            @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
            @Header(HTTP_HEADER_DEVICE_ID) String deviceID,
            @Header(HTTP_HEADER_USERNAME) String username,
            @Path("memberID") String memberID,
            @Path("offset") String offset,
            @Path("maxTrips") String maxTrips
    );
    /**
     * No-cache twin of getTrips, on the same route and with the same arguments.
     */
    @GET("/services/member/Voyage.svc/ListTripParents/{memberID}/{offset}/{maxTrips}")
    @Headers("Cache-control: no-cache")
    public Call<ResponseBody> getTripsNoCache(
            @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
            @Header(HTTP_HEADER_DEVICE_ID) String deviceID,
            @Header(HTTP_HEADER_USERNAME) String username,
            @Path("memberID") String memberID,
            @Path("offset") String offset,
            @Path("maxTrips") String maxTrips
    );
    /**
     * The channel name or ID is percent-encoded into the path, followed by the paging segments.
     */
    @GET("/services/member/Voyage.svc/ListTripsForChannel/{channel}/{offset}/{maxTrips}")
    public Call<ResponseBody> getTripsForChannel(
            @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
            @Header(HTTP_HEADER_DEVICE_ID) String deviceID,
            @Path("channel") String channel,
            @Path("offset") String offset,
            @Path("maxTrips") String maxTrips
    );
    /**
     * The presentation ID path segment comes before the String paging segments.
     */
    @GET("/services/member/Voyage.svc/ListTripParentsForPresentation/{presentationID}/{offset}/{maxTrips}")
    public Call<ResponseBody> getTripsForPresentation(
            @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
            @Header(HTTP_HEADER_DEVICE_ID) String deviceID,
            @Path("presentationID") String presentationID,
            @Path("offset") String offset,
            @Path("maxTrips") String maxTrips
    );
    /**
     * The visibility ID selects the subset; the caller's identity comes from the token.
     */
    @GET("/services/member/Voyage.svc/ListTripsForMemberAndVisibility/{visibilityID}/{offset}/{maxTrips}")
    public Call<ResponseBody> getTripsForVisibility(
            @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
            @Header(HTTP_HEADER_DEVICE_ID) String deviceID,
            @Path("visibilityID") String visibilityID,
            @Path("offset") String offset,
            @Path("maxTrips") String maxTrips
    );
    /**
     * Member ID plus paging in the path; the result is a raw body.
     */
    @GET("/services/member/Voyage.svc/ListPrivateLineTripsForMember/{memberID}/{offset}/{maxTrips}")
    public Call<ResponseBody> getPrivateLineTripsForMember(
            @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
            @Header(HTTP_HEADER_DEVICE_ID) String deviceID,
            @Path("memberID") String memberID,
            @Path("offset") String offset,
            @Path("maxTrips") String maxTrips
    );

    /**
     * No-cache, so a freshly changed email is fetched instead of a cached one; the value arrives
     * inside a Member.
     */
    @GET("/services/member/Voyage.svc/gpe/")
    @Headers("Cache-control: no-cache")
    public Call<Member> getPayPalEmail(
            @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
            @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );

    /**
     * Identifies the member only through the authorization header; the route takes no arguments.
     */
    @GET("/services/member/Voyage.svc/gm/")
    public Call<Member> getMe(
            @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
            @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );

    /**
     * Get followed member record.
     */
    @GET("/services/member/Voyage.svc/gfmem/{followedMemberID}/2")
    public Call<Member> getFollowedMember(
            @Path("followedMemberID") String followedMemberID,
            @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
            @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );

    /**
     * Get member record with grant.
     */
    @GET("/services/member/Voyage.svc/GetMemberWithGrant/{granteeMemberID}")
    public Call<Member> getMemberWithGrant(
            @Path("granteeMemberID") String granteeMemberID,
            @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
            @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );

    /**
     * Anonymous fetch of a Trip by UUID, with the consumer UUID passed as consumerIdent.
     */
    @GET("/services/member/Voyage.svc/GetOpenTripByUUID/{tripUUID}")
    public Call<Trip> openTrip(
            @Path("tripUUID") String tripUUID,
            @Header(HTTP_HEADER_CONSUMER_UUID) String consumerIdent,
            @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );

    /**
     * Anonymous version of getMember, using the consumer UUID header instead of a token.
     */
    @GET("/services/member/Voyage.svc/GetOpenMember/{requestedMemberID}")
    public Call<Member> getOpenMember(
            @Path("requestedMemberID") String requestedMemberID,
            @Header(HTTP_HEADER_CONSUMER_UUID) String consumerIdent,
            @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );

    /**
     * Anonymous version of castInfo for the same trip UUID shape.
     */
    @GET("/services/member/Voyage.svc/ListOpenCastInfo/{tripUUID}")
    public Call<List<CastInfo>> openCastInfo(
            @Path("tripUUID") String tripUUID,
            @Header(HTTP_HEADER_CONSUMER_UUID) String consumerIdent,
            @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );

    /**
     * Anonymous version of posts.
     */
    @GET("/services/member/Voyage.svc/ListMostRecentOpenTripPosts/{tripUUID}")
    public Call<List<TripPost>> openTripPosts(
            @Path("tripUUID") String tripUUID,
            @Header(HTTP_HEADER_CONSUMER_UUID) String consumerIdent,
            @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );

    /**
     * The album name is path-encoded by Retrofit; the server replies with a string list.
     */
    @GET("/services/member/Voyage.svc/ConvertPhotoStreamToAlbum/{albumName}")
    public Call<List<String>> convertPhotoStreamToAlbum(
            @Path("albumName") String albumName,
            @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
            @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );

    /**
     * Anonymous, unpaged promo list.
     */
    @GET("/services/member/Voyage.svc/ListOpenPromos/")
    public Call<List<Promo>> getOpenPromos(
            @Header(HTTP_HEADER_CONSUMER_UUID) String consumerIdent,
            @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );

    /**
     * Anonymous version of postsWithProducts.
     */
    @GET("/services/member/Voyage.svc/ListOpenPostsWithProducts/{tripUUID}")
    public Call<List<TripPost>> openPostsWithProducts(
            @Path("tripUUID") String tripUUID,
            @Header(HTTP_HEADER_CONSUMER_UUID) String consumerIdent,
            @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );

    /**
     * Sends only the consumer UUID header, with no device ID.
     */
    @GET("/services/member/Voyage.svc/ListOpenChannels/")
    public Call<List<Channel>> openChannels(
            @Header(HTTP_HEADER_CONSUMER_UUID) String consumerIdent
    );
    /**
     * Adds the X-CountryCode header. A null country code omits that header rather than sending an
     * empty one.
     */
    @GET("/services/member/Voyage.svc/ListMyPhotosProducts/")
    public Call<List<Product>> myPhotosProducts(
            @Header(HTTP_HEADER_COUNTRY_CODE) String countryCode,
            @Header(HTTP_HEADER_CONSUMER_UUID) String consumerIdent,
            @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );
    /**
     * Same route family as myPhotosProducts but without the country code header.
     */
    @GET("/services/member/Voyage.svc/NewListMyPhotosProducts/")
    public Call<List<Product>> newMyPhotosProducts(
            @Header(HTTP_HEADER_CONSUMER_UUID) String consumerIdent,
            @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );
    /**
     * Signed-in product list with no paging.
     */
    @GET("/services/member/Voyage.svc/ListProducts/")
    public Call<List<Product>> products(
            @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
            @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );
    /**
     * Signed-in presentation list.
     */
    @GET("/services/member/Voyage.svc/ListPresentations/")
    public Call<List<Presentation>> presentations(
            @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
            @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );
    /**
     * Posts for a presentation, keyed by trip UUID.
     */
    @GET("/services/member/Voyage.svc/lpfpres/{tripUUID}")
    public Call<List<TripPost>> presentationPosts(
            @Path("tripUUID") String tripUUID,
            @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
            @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );
    /**
     * Anonymous post list keyed by promo ID.
     */
    @GET("/services/member/Voyage.svc/ListPromoPostsWithProducts/{promoID}")
    public Call<List<TripPost>> promoPostsWithProducts(
            @Path("promoID") String promoID,
            @Header(HTTP_HEADER_CONSUMER_UUID) String consumerIdent,
            @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );
    /**
     * Anonymous menu post list for one trip UUID.
     */
    @GET("/services/member/Voyage.svc/ListMenuTripPosts/{tripUUID}")
    public Call<List<TripPost>> menuPosts(
            @Path("tripUUID") String tripUUID,
            @Header(HTTP_HEADER_CONSUMER_UUID) String consumerIdent,
            @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );
    /**
     * Paging here uses ints, and the result is a typed TripPost list, unlike the String-paged trip
     * routes that return raw bodies.
     */
    @GET("/services/member/Voyage.svc/ListAllMenuTripPostsWithProducts/{offset}/{maxTrips}")
    public Call<List<TripPost>> menuPostsWithProducts(
            @Header(HTTP_HEADER_CONSUMER_UUID) String consumerIdent,
            @Header(HTTP_HEADER_DEVICE_ID) String deviceID,
            @Path("offset") int offset,
            @Path("maxTrips") int maxTrips
    );
    /**
     * Signed-in channel list on a separate route from channels.
     */
    @GET("/services/member/Voyage.svc/ListPrivateLineChannels/")
    public Call<List<Channel>> privateLineChannels(
            @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
            @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );
    /**
     * Takes no arguments and sends no identity headers at all.
     */
    @GET("/services/member/Voyage.svc/ListCurrentPresentationSummaries/")
    public Call<List<Presentation>> presentationSummaries();
    /**
     * Also sends no headers, like presentationSummaries.
     */
    @GET("/services/member/Voyage.svc/ListRunningPresentationSummaries/")
    public Call<List<Presentation>> runningPresentationSummaries();
    /**
     * Another header-less presentation list.
     */
    @GET("/services/member/Voyage.svc/ListUpcomingPresentationSummaries/")
    public Call<List<Presentation>> upcomingPresentationSummaries();
    /**
     * Marked no-cache so configuration is revalidated on every call.
     */
    @GET("/services/member/Voyage.svc/GetConfiguration/")
    @Headers("Cache-control: no-cache")
    public Call<Configuration> getConfiguration(
            @Header(HTTP_HEADER_CONSUMER_UUID) String consumerUUID,
            @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );
    /**
     * Anonymous, unpaged contest list.
     */
    @GET("/services/member/Voyage.svc/lac/")
    public Call<List<Contest>> listActiveContests(
            @Header(HTTP_HEADER_CONSUMER_UUID) String consumerIdent,
            @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );
    /**
     * No-cache so allowance values come from the server each time.
     */
    @GET("/services/member/Voyage.svc/gallow/")
    @Headers("Cache-control: no-cache")
    public Call<Allowances> getAllowances(
            @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
            @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );
    /**
     * Raw body result that the caller parses itself.
     */
    @GET("/services/member/Voyage.svc/lfm/")
    public Call<ResponseBody> getFollowing(
            @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
            @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );
    /**
     * Int paging in the path followed by the literal /2, which callers cannot change.
     */
    @GET("/services/member/Voyage.svc/lfolm/{startIndex}/{maxRows}/2")
    public Call<List<Member>> listFollowedMembers(
            @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
            @Header(HTTP_HEADER_DEVICE_ID) String deviceID,
            @Path("startIndex") int startIndex,
            @Path("maxRows") int maxRows
    );
    /**
     * Same shape as listFollowedMembers, on the lmemf route.
     */
    @GET("/services/member/Voyage.svc/lmemf/{startIndex}/{maxRows}/2")
    public Call<List<Member>> listMembersFollowingMe(
            @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
            @Header(HTTP_HEADER_DEVICE_ID) String deviceID,
            @Path("startIndex") int startIndex,
            @Path("maxRows") int maxRows
    );
    /**
     * Fixed /2 suffix with no other arguments; returns a Following model.
     */
    @GET("/services/member/Voyage.svc/gfcount/2")
    public Call<Following> getFollowingCount(
            @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
            @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    ) ;
    /**
     * Takes an int ID with the /2 suffix. unfollowMember and oldFollowMember take a String ID and
     * have no suffix.
     */
    @GET("/services/member/Voyage.svc/fmem/{followedMemberID}/2")
    public Call<Void> followMember(
            @Path("followedMemberID") int followedMemberID,
            @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
            @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );
    /**
     * String ID and no fixed suffix; the result is Void, so only the status is available.
     */
    @GET("/services/member/Voyage.svc/ufm/{followedMemberID}")
    public Call<Void> unfollowMember(
            @Path("followedMemberID") String followedMemberID,
            @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
            @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );
    /**
     * Follows through the older fm route with a String ID and no /2 suffix.
     */
    @GET("/services/member/Voyage.svc/fm/{followedMemberID}")
    public Call<Void> oldFollowMember(
            @Path("followedMemberID") String followedMemberID,
            @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
            @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );
    /**
     * The final segment is the fixed literal 112 and is sent unchanged on every call.
     */
    @GET("/services/member/Voyage.svc/ula/112")
    public Call<Void> updateLastActive(
            @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
            @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );
    /**
     * The search text is percent-encoded into a single path segment.
     */
    @GET("/services/member/Voyage.svc/smem/{search}")
    public Call<List<Member>> searchMembers(
            @Path("search") String search,
            @Header(HTTP_HEADER_CONSUMER_UUID) String consumerUUID,
            @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );
    /**
     * Lives under /api instead of /services. Paging is passed as String segments and only the
     * consumer UUID header is sent.
     */
    @GET("/api/Member/GetMP/{startIndex}/{maxRows}")
    public Call<List<Member>> listMembersWithProducts(
            @Path("startIndex") String startIndex,
            @Path("maxRows") String maxRows,
            @Header(HTTP_HEADER_CONSUMER_UUID) String consumerUUID
    );
    /**
     * Same arguments and paging as listMembersWithProducts, on the GetMPByFirstName route.
     */
    @GET("/api/Member/GetMPByFirstName/{startIndex}/{maxRows}")
    public Call<List<Member>> listMembersWithProductsByFirstName(
            @Path("startIndex") String startIndex,
            @Path("maxRows") String maxRows,
            @Header(HTTP_HEADER_CONSUMER_UUID) String consumerUUID
    );
    /**
     * Same shape again, on the GetMPNo route.
     */
    @GET("/api/Member/GetMPNo/{startIndex}/{maxRows}")
    public Call<List<Member>> listMembersWithoutProducts(
            @Path("startIndex") String startIndex,
            @Path("maxRows") String maxRows,
            @Header(HTTP_HEADER_CONSUMER_UUID) String consumerUUID
    );
    /**
     * Posts a GrantRequest body and returns a Member.
     */
    @POST("/services/member/Voyage.svc/FriendRequest/")
    public Call<Member> friendRequest(
            @Body GrantRequest grantRequest,
            @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
            @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );
    /**
     * Signed-in, unpaged list of GrantRequest objects.
     */
    @GET("/services/member/Voyage.svc/GetFriendRequests/")
    public Call<List<GrantRequest>> getFriendRequests(
            @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
            @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );
    /**
     * The whole list becomes a single request body, serialised by the converter.
     */
    @POST("/services/member/Voyage.svc/AddFriendRequests/")
    public Call<Member> addFriendRequests(
            @Body List<MemberGrant> memberGrantList,
            @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
            @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );
    /**
     * Posts the SupportRequest body; the reply is kept raw.
     */
    @POST("/services/member/Voyage.svc/SupportRequest/")
    public Call<ResponseBody> supportRequest(
            @Body SupportRequest supportRequest,
            @Header(HTTP_HEADER_AUTHORIZATION) String authorization,
            @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );
    /**
     * Takes a row limit but no start index, so it cannot be used to page through results.
     */
    @GET("/services/member/Voyage.svc/lrecphotopia/{maxRows}")
    public Call<List<TripPost>> recommendedPhotopia(
            @Path("maxRows") int maxRows,
            @Header(HTTP_HEADER_CONSUMER_UUID) String consumerUUID,
            @Header(HTTP_HEADER_DEVICE_ID) String deviceID
    );

}
