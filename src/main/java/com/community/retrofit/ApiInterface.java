/*
 * Declares the community HTTP endpoints as Retrofit methods: entities, channels, messages,
 * replies, pins, bookmarks, search, mentions, members, reports, uploads, link previews, audio
 * rooms, user info, FCM tokens and blocking. Callers run the Call-returning methods themselves;
 * AudioRoomsActivity, for example, enqueues the join, create and end room calls. Most paths are
 * built from entity and channel UUID segments, and several fix a page size in the path's query
 * string. DefaultImpls fills in default arguments for five suspending methods and then calls the
 * interface method with the full argument list.
 */
package com.community.retrofit;

import app.community.model.BlockedUserList;

import com.galridex.reader.community.AudioRoom;
import com.galridex.reader.community.ChannelMainResponse;
import com.galridex.reader.community.ChannelModel;
import com.galridex.reader.community.CommunityUnreadResponce;
import com.galridex.reader.community.EntitiesResponse;
import com.galridex.reader.community.Entity;
import com.galridex.reader.community.FileUploadResponse;
import com.galridex.reader.community.Link;
import com.galridex.reader.community.MarkUnread;
import com.galridex.reader.community.Member;
import com.galridex.reader.community.MembersResponse;
import com.galridex.reader.community.MessageBookMarkMessageResponse;
import com.galridex.reader.community.MessageMainResponse;
import com.galridex.reader.community.MessageModelDetail;
import com.galridex.reader.community.MessagePinResponse;
import com.galridex.reader.community.MessageSuggestions;
import com.galridex.reader.community.RecentFilesMainResponse;
import com.galridex.reader.community.ReportMessageOrUser;
import com.galridex.reader.community.RequestLinkPreview;
import com.galridex.reader.community.UGCResponseModel;
import com.galridex.reader.community.UserInfo;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.Continuation;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit endpoint declarations. Methods taking a Continuation and returning Object are
 * suspending and yield a NetworkResponse carrying either the body or an ErrorInfo; methods
 * returning Call are run explicitly by the caller.
 */
public interface ApiInterface {
    /**
     * Bookmarks one message; the Void type means the caller reads only the response status.
     */
    @POST("v1/web/entities/{entity_uuid}/channels/{channel_uuid}/messages/{message_uuid}/bookmarks")
    Call<Void> addBookmark(@Path("entity_uuid") String entityUuid, @Path("channel_uuid") String channelUuid,
            @Path("message_uuid") String messageUuid);

    /**
     * The block and unblock paths sit outside v1/, so they resolve directly under the Retrofit
     * base URL.
     */
    @POST("users/{userId}/block")
    Call<Void> blockUser(@Path("userId") String userId);

    /**
     * Starts a room with the given AudioRoom as the request body; AudioRoomsActivity calls this
     * only after a join returns 404.
     */
    @POST("v1/web/entities/{entity_uuid}/channels/{channel_uuid}/ars")
    Call<AudioRoom> createAudioRoom(@Path("entity_uuid") String entityUuid, @Path("channel_uuid") String channelUuid,
            @Body AudioRoom audioRoom);

    @HTTP(hasBody = true, method = "DELETE", path = "v1/auth/fcm-tokens")
    Call<Void> deleteUserFCM(@Body UserInfo userInfo);

    /**
     * Ends the channel's room; a successful reply is what lets the audio screen close.
     */
    @POST("v1/web/entities/{entity_uuid}/channels/{channel_uuid}/ars/end")
    Call<AudioRoom> endAudioRoom(@Path("entity_uuid") String entityUuid, @Path("channel_uuid") String channelUuid);

    @GET("v1/web/channel/{channelUUID}/files")
    Object getAllFiles(@Path("channelUUID") String channelUuid,
            Continuation<? super NetworkResponse<RecentFilesMainResponse, ErrorInfo>> continuation);

    /**
     * A POST with no body that returns the blocked-user list.
     */
    @POST("users/blocked")
    Object getBlockedUserList(Continuation<? super NetworkResponse<BlockedUserList, ErrorInfo>> continuation);

    /**
     * The page size of 10 is fixed in the path; Retrofit leaves a null offsetDate out of the URL.
     */
    @GET("v1/web/bookmarks?limit=10")
    Object getChannelBookmarks(@Query("offsetDate") String offsetDate,
            Continuation<? super NetworkResponse<MessageBookMarkMessageResponse, ErrorInfo>> continuation);

    @GET("v1/web/entities/{entity_uuid}/channels/{channel_uuid}")
    Object getChannelDetail(@Path("entity_uuid") String entityUuid, @Path("channel_uuid") String channelUuid,
            Continuation<? super NetworkResponse<ChannelModel, ErrorInfo>> continuation);

    /**
     * Same request as getChannelDetail, returned as a Call for code that does not suspend.
     */
    @GET("v1/web/entities/{entity_uuid}/channels/{channel_uuid}")
    Call<ChannelModel> getChannelDetail_(@Path("entity_uuid") String entityUuid,
            @Path("channel_uuid") String channelUuid);

    @GET("v1/web/entities/{entity_uuid}/channels/{channel_uuid}/members")
    Object getChannelMembers(@Path("entity_uuid") String entityUuid, @Path("channel_uuid") String channelUuid,
            @Query("offset") Long offset, @Query("limit") Long limit,
            Continuation<? super NetworkResponse<MembersResponse, ErrorInfo>> continuation);

    /**
     * limit=40 is fixed in the path; a null offsetDate, batch or canMention is left out of the
     * query.
     */
    @GET("v1/web/entities/{entity_uuid}/channels/{channel_uuid}/messages?limit=40")
    Object getChannelMessages(@Path("entity_uuid") String entityUuid, @Path("channel_uuid") String channelUuid,
            @Query("offsetDate") String offsetDate, @Query("batch") String batch,
            @Query("canMention") Boolean canMention,
            Continuation<? super NetworkResponse<MessageMainResponse, ErrorInfo>> continuation);

    /**
     * Pins page with the same fixed limit of 40, but paged by a string offset instead of a date.
     */
    @GET("v1/web/entities/{entity_uuid}/channels/{channel_uuid}/pins?limit=40")
    Object getChannelPins(@Path("entity_uuid") String entityUuid, @Path("channel_uuid") String channelUuid,
            @Query("offset") String offset,
            Continuation<? super NetworkResponse<MessagePinResponse, ErrorInfo>> continuation);

    @GET("v1/web/entities/{entity_uuid}/channels")
    Object getChannels(@Path("entity_uuid") String entityUuid,
            Continuation<? super NetworkResponse<ChannelMainResponse, ErrorInfo>> continuation);

    /**
     * Call form of getChannels with the same path.
     */
    @GET("v1/web/entities/{entity_uuid}/channels")
    Call<ChannelMainResponse> getChannels_(@Path("entity_uuid") String entityUuid);

    /**
     * Returns the user's unread status across the community, with no path parameters.
     */
    @GET("v1/web/user/activity-status")
    Call<CommunityUnreadResponce> getCommunityUnreadStatus();

    @GET("v1/web/entities")
    Object getEntities(Continuation<? super NetworkResponse<EntitiesResponse, ErrorInfo>> continuation);

    @GET("v1/web/entities/{entity_uuid}")
    Call<Entity> getEntityDetails(@Path("entity_uuid") String entityUuid);

    /**
     * The request object is sent as JSON in the body; the reply is decoded as a list of Link.
     */
    @POST("v1/misc/links-preview")
    Object getLinksPreview(@Body RequestLinkPreview request,
            Continuation<? super NetworkResponse<? extends ArrayList<Link>, ErrorInfo>> continuation);

    /**
     * Searches channel members by the text in q and returns the matches as a list.
     */
    @GET("v1/web/entities/{entity_uuid}/channels/{channel_uuid}/members/search")
    Object getMentions(@Path("entity_uuid") String entityUuid, @Path("channel_uuid") String channelUuid,
            @Query("q") String query,
            Continuation<? super NetworkResponse<? extends List<Member>, ErrorInfo>> continuation);

    /**
     * limit is a primitive int, so it is always sent; DefaultImpls supplies 40 and "previous" when
     * those arguments are omitted.
     */
    @GET("v1/web/mentions")
    Object getMentionsMessages(@Query("offsetDate") String offsetDate, @Query("limit") int limit,
            @Query("batch") String batch,
            Continuation<? super NetworkResponse<MessageMainResponse, ErrorInfo>> continuation);

    @GET("v1/web/messages/{message_uuid}")
    Call<MessageModelDetail> getMessageDetails(@Path("message_uuid") String messageUuid);

    /**
     * Replies to one message; canMention and includeMessage are boxed, so null leaves them out of
     * the query.
     */
    @GET("v1/web/entities/{entity_uuid}/channels/{channel_uuid}/messages/{message_uuid}/replies")
    Object getMessageReplies(@Path("entity_uuid") String entityUuid, @Path("channel_uuid") String channelUuid,
            @Path("message_uuid") String messageUuid, @Query("offsetDate") String offsetDate,
            @Query("canMention") Boolean canMention, @Query("includeMessage") Boolean includeMessage,
            @Query("limit") Long limit,
            Continuation<? super NetworkResponse<MessageMainResponse, ErrorInfo>> continuation);

    /**
     * The one endpoint here whose path nests an entity under a workspace entity.
     */
    @GET("v1/web/entities/{workspace_uuid}/entities/{entity_uuid}/channels/{channel_uuid}/message-suggestions")
    Object getMessageSuggestions(@Path("workspace_uuid") String workspaceUuid,
            @Path("entity_uuid") String entityUuid, @Path("channel_uuid") String channelUuid,
            Continuation<? super NetworkResponse<MessageSuggestions, ErrorInfo>> continuation);

    /**
     * Same URL and fixed limit as getChannelMessages, but sends only offsetDate.
     */
    @GET("v1/web/entities/{entity_uuid}/channels/{channel_uuid}/messages?limit=40")
    Object getParticularMessageWindow(@Path("entity_uuid") String entityUuid,
            @Path("channel_uuid") String channelUuid, @Query("offsetDate") String offsetDate,
            Continuation<? super NetworkResponse<MessageMainResponse, ErrorInfo>> continuation);

    /**
     * limit is a primitive int and is always sent; the other query values are left out when null.
     */
    @GET("v1/web/entities/{entity_uuid}/channels/{channel_uuid}/message/search")
    Object getSearchMessages(@Path("entity_uuid") String entityUuid, @Path("channel_uuid") String channelUuid,
            @Query("offsetDate") String offsetDate, @Query("q") String query, @Query("limit") int limit,
            @Query("batch") String batch, @Query("fromUuid") String fromUuid,
            Continuation<? super NetworkResponse<MessageMainResponse, ErrorInfo>> continuation);

    @GET("v1/web/ugcreport/{type}/reasons")
    Object getUGCReasons(@Path("type") String type,
            Continuation<? super NetworkResponse<UGCResponseModel, ErrorInfo>> continuation);

    @GET("v1/auth/info")
    Call<Member> getUserInfo();

    /**
     * offset and limit are primitive ints, so both are always sent, even when they are 0.
     */
    @GET("v1/web/entities/{entity_uuid}/channels/{channel_uuid}/username/search")
    Object getUsers(@Path("entity_uuid") String entityUuid, @Path("channel_uuid") String channelUuid,
            @Query("offset") int offset, @Query("q") String query, @Query("limit") int limit,
            Continuation<? super NetworkResponse<MembersResponse, ErrorInfo>> continuation);

    /**
     * Joins the channel's live room; AudioRoomsActivity treats a 404 here as "no room yet".
     */
    @POST("v1/web/entities/{entity_uuid}/channels/{channel_uuid}/ars/join")
    Call<AudioRoom> joinAudioRoom(@Path("entity_uuid") String entityUuid, @Path("channel_uuid") String channelUuid);

    /**
     * The MarkUnread object goes in the body and a MarkUnread is decoded from the reply.
     */
    @POST("v1/web/entities/{entity_uuid}/channels/{channel_uuid}/message/{message_uuid}/unread")
    Call<MarkUnread> markMessageAsUnread(@Path("entity_uuid") String entityUuid,
            @Path("channel_uuid") String channelUuid, @Path("message_uuid") String messageUuid,
            @Body MarkUnread markUnread);

    /**
     * Same path as addBookmark, with DELETE instead of POST.
     */
    @DELETE("v1/web/entities/{entity_uuid}/channels/{channel_uuid}/messages/{message_uuid}/bookmarks")
    Call<Void> removeBookMark(@Path("entity_uuid") String entityUuid, @Path("channel_uuid") String channelUuid,
            @Path("message_uuid") String messageUuid);

    /**
     * Message and user reports both take a ReportMessageOrUser body and return a UGCResponseModel.
     */
    @POST("v1/web/entities/{entity_uuid}/channels/{channel_uuid}/messages/{message_uuid}/report")
    Object reportMessage(@Path("entity_uuid") String entityUuid, @Path("channel_uuid") String channelUuid,
            @Path("message_uuid") String messageUuid, @Body ReportMessageOrUser report,
            Continuation<? super NetworkResponse<UGCResponseModel, ErrorInfo>> continuation);

    @POST("v1/web/entities/{entity_uuid}/channels/{channel_uuid}/members/report")
    Object reportUser(@Path("entity_uuid") String entityUuid, @Path("channel_uuid") String channelUuid,
            @Body ReportMessageOrUser report,
            Continuation<? super NetworkResponse<UGCResponseModel, ErrorInfo>> continuation);

    @POST("users/{userId}/unblock")
    Call<Void> unBlockUser(@Path("userId") String userId);

    /**
     * Multipart upload of parts the caller has already built; the Accept header allows any reply
     * type.
     */
    @Headers("Accept: */*")
    @Multipart
    @POST("v1/misc/upload-file")
    Call<FileUploadResponse> updateMessageMedia(@Part List<MultipartBody.Part> parts);

    /**
     * PATCH on the same path that getUserInfo reads, sending only the given fields in the body.
     */
    @PATCH("v1/auth/info")
    Call<Void> updateUserInfo(@Body UserInfo userInfo);

    // Helpers that fill in default arguments; each bit of the mask marks an argument that takes its default.
    abstract class DefaultImpls {
        /**
         * Bit 0x10 stands for the fifth argument, canMention, which defaults to TRUE; no other bit
         * is checked, so the remaining arguments pass through as given.
         */
        public static Object getChannelMessages$default(ApiInterface api, String entityUuid, String channelUuid,
                String offsetDate, String batch, Boolean canMention, Continuation continuation, int mask,
                Object superMarker) {
            // A non-null superMarker marks a super call, which every helper here rejects with an
            // exception.
            if (superMarker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getChannelMessages");
            }
            return api.getChannelMessages(entityUuid, channelUuid, offsetDate, batch,
                    (mask & 0x10) != 0 ? Boolean.TRUE : canMention, continuation);
        }

        public static Object getMentionsMessages$default(ApiInterface api, String offsetDate, int limit, String batch,
                Continuation continuation, int mask, Object superMarker) {
            if (superMarker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getMentionsMessages");
            }
            // Bits 2 and 4 stand for limit and batch; for example, mask 6 sends limit 40 and batch
            // "previous", while mask 0 passes both through as given.
            return api.getMentionsMessages(offsetDate, (mask & 2) != 0 ? 40 : limit,
                    (mask & 4) != 0 ? "previous" : batch, continuation);
        }

        public static Object getMessageReplies$default(ApiInterface api, String entityUuid, String channelUuid,
                String messageUuid, String offsetDate, Boolean canMention, Boolean includeMessage, Long limit,
                Continuation continuation, int mask, Object superMarker) {
            if (superMarker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getMessageReplies");
            }
            // For example, mask 0x70 sends canMention TRUE, includeMessage TRUE and limit 20,
            // whatever values were passed for them.
            return api.getMessageReplies(entityUuid, channelUuid, messageUuid, offsetDate,
                    (mask & 0x10) != 0 ? Boolean.TRUE : canMention,
                    (mask & 0x20) != 0 ? Boolean.TRUE : includeMessage,
                    (mask & 0x40) != 0 ? Long.valueOf(20L) : limit, continuation);
        }

        public static Object getSearchMessages$default(ApiInterface api, String entityUuid, String channelUuid,
                String offsetDate, String query, int limit, String batch, String fromUuid,
                Continuation continuation, int mask, Object superMarker) {
            if (superMarker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getSearchMessages");
            }
            // Bits 0x10, 0x20 and 0x40 stand for limit, batch and fromUuid; limit defaults to 40
            // and batch to "previous", while query has no default.
            return api.getSearchMessages(entityUuid, channelUuid, offsetDate, query,
                    (mask & 0x10) != 0 ? 40 : limit, (mask & 0x20) != 0 ? "previous" : batch,
                    (mask & 0x40) != 0 ? "" : fromUuid, continuation);
        }

        public static Object getUsers$default(ApiInterface api, String entityUuid, String channelUuid, int offset,
                String query, int limit, Continuation continuation, int mask, Object superMarker) {
            if (superMarker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getUsers");
            }
            // Bit 4 defaults offset to 0 and bit 0x10 defaults limit to 40; query, at bit 8, has
            // no default and is always taken from the caller.
            return api.getUsers(entityUuid, channelUuid, (mask & 4) != 0 ? 0 : offset, query,
                    (mask & 0x10) != 0 ? 40 : limit, continuation);
        }
    }
}
