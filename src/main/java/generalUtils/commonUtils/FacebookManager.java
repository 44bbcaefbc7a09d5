/*
 * Wraps the Facebook SDK for one activity: login, link and video shares, reading the current
 * access token, and fetching the user's uploaded videos. The host activity must call onCreate
 * first, then forward its lifecycle calls and onActivityResult so the shared callback manager can
 * deliver login and share results. A request that needs a login stores its arguments in fields and
 * records a pending action. When a login succeeds or the current profile changes,
 * handlePendingAction runs that action and clears it. The pending action is saved in the
 * instance-state bundle and restored when the activity is recreated.
 */
package generalUtils.commonUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;

import java.io.File;
import java.util.Arrays;

import viiz.highlight.R;

public class FacebookManager {

    /**
     * Permission checked on the current token, and requested by a publish login, before a direct
     * non-dialog share.
     */
    private static final String PERMISSION = "publish_actions";

    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    private Activity activity;
    /**
     * Bundle key under which the pending action's enum name is saved and read back.
     */
    private final String PENDING_ACTION_BUNDLE_KEY = "com.facebook.samples.hellofacebook:PendingAction";

    /**
     * Work waiting for a login. handlePendingAction acts only on POST_STATUS_UPDATE,
     * POST_VIDEO_UPDATE, GET_MY_INFO and GET_ALL_VIDEO; any other value is cleared with no effect.
     */
    private enum PendingAction {
        NONE,
        POST_PHOTO,
        POST_STATUS_UPDATE,
        GET_COMMENT_ID,
        GET_LIST_COMMENT,
        GET_FRIENDS,
        GET_ALL_VIDEO,
        GET_MY_INFO,
        POST_VIDEO_UPDATE
    }

    /**
     * Only one action can wait at a time, so a newer request overwrites an older one.
     */
    private PendingAction pendingAction = PendingAction.NONE;
    private boolean canPresentShareDialog;
    private boolean canPresentShareDialogWithPhotos;

    private ProfileTracker profileTracker;
    public Handler handler;
    private Bitmap[] images;

    /**
     * Modal alert whose single OK button only dismisses it; it needs the activity that onCreate
     * sets.
     */
    private void showResult(String title, String alertMessage) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(alertMessage)
                .setPositiveButton(R.string.OK, null)
                .show();
    }


    /**
     * Must run before any other instance method, because it sets the activity, the callback
     * manager, the share dialog and the profile tracker that the rest of the class uses.
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;

        handler = new Handler();

        // A missing or unknown saved name falls back to NONE, so recreating the activity does not
        // fail here.
        if (savedInstanceState != null) {
            try {
                String name = savedInstanceState.getString(PENDING_ACTION_BUNDLE_KEY);
                if (name == null) {
                    pendingAction = PendingAction.NONE;
                } else {
                    pendingAction = PendingAction.valueOf(name);
                }
            } catch (Exception e) {
                e.printStackTrace();
                pendingAction = PendingAction.NONE;
            }
        }

        // The SDK is initialized with the application context before any SDK object below is
        // created.
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

        // The login outcome drives the pending action: success runs it, while a cancel or an
        // authorization error drops it and shows a permission-not-granted alert.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        L.d("LoginManager login success");
                        handlePendingAction();
                    }

                    @Override
                    public void onCancel() {
                        // A cancel with nothing queued stays silent.
                        if (pendingAction != PendingAction.NONE) {
                            showAlert();
                            pendingAction = PendingAction.NONE;
                        }
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        if (exception != null)
                            exception.printStackTrace();
                        // Errors that are not authorization failures leave the pending action
                        // queued for a later login event.
                        if (pendingAction != PendingAction.NONE
                                && exception instanceof FacebookAuthorizationException) {
                            showAlert();
                            pendingAction = PendingAction.NONE;
                        }
                    }

                    private void showAlert() {
                        new AlertDialog.Builder(activity)
                                .setTitle(R.string.Cancelled)
                                .setMessage(R.string.permission_not_granted)
                                .setPositiveButton(R.string.OK, null)
                                .show();
                    }
                });

        // Share results from the dialog reach shareCallback through the same callback manager.
        shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager, shareCallback);


        if (savedInstanceState != null) {
            String name = savedInstanceState.getString(PENDING_ACTION_BUNDLE_KEY);
            if (name != null) {
                pendingAction = PendingAction.valueOf(name);
            } else {
                pendingAction = PendingAction.NONE;
            }
        }

        // Tracks profile changes from creation on, so a new profile after login also runs the
        // pending action. The login callback may run it too, but the first call resets it to NONE;
        // the second call does nothing unless the action queued itself again.
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                handlePendingAction();
            }
        };

        // Checked once at creation. Later link posts use these flags to choose between the dialog
        // and a direct ShareApi call; a video post checks video shares when it runs.
        canPresentShareDialog = ShareDialog.canShow(ShareLinkContent.class);
        canPresentShareDialogWithPhotos = ShareDialog.canShow(SharePhotoContent.class);
    }

    /**
     * Forward from the activity's onResume and onPause so app event logging tracks activation.
     */
    public void onResume() {
        AppEventsLogger.activateApp(activity);
    }

    /**
     * Saves the enum name, which onCreate reads back on recreation.
     */
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(PENDING_ACTION_BUNDLE_KEY, pendingAction.name());
    }

    public void onPause() {
        AppEventsLogger.deactivateApp(activity);
    }

    /**
     * Login and share dialog results reach the callbacks registered in onCreate only through this
     * call.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Stops the tracker created in onCreate, so onCreate must have run first.
     */
    public void onDestroy() {
        profileTracker.stopTracking();
    }

    /**
     * Shared by dialog shares and direct ShareApi posts. An error shows an alert with the
     * exception message, success shows a long toast, and a cancel is only logged.
     */
    private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onCancel() {
            Log.d("FacebookCallback", "Canceled");
        }

        @Override
        public void onError(FacebookException error) {
            error.printStackTrace();
            Log.d("FacebookCallback", String.format("Error: %s", error.toString()));
            String title = activity.getString(R.string.Error);
            String alertMessage = error.getMessage();
            showResult(title, alertMessage);
        }

        @Override
        public void onSuccess(Sharer.Result result) {
            Log.d("FacebookCallback", "Posted Success!");
            CommonUtils.showToastLong(R.string.PostedSuccessfully);
        }
    };

    /**
     * Reads the queued action and resets it to NONE before acting on it, so each login event runs
     * it once. The arguments come from the fields that the public request methods set. The posting
     * methods may queue themselves again if they still cannot publish.
     */
    private void handlePendingAction() {
        PendingAction previouslyPendingAction = pendingAction;
        pendingAction = PendingAction.NONE;

        switch (previouslyPendingAction) {
            case POST_STATUS_UPDATE:
                postStatusUpdate(name, description, link, picture, isUsingDialog);
                break;
            case POST_VIDEO_UPDATE:
                postVideoUpdate(filePath);
                break;

            case GET_MY_INFO:
                getProfile(getMyInfoDataResponse);
                break;
            case GET_ALL_VIDEO:
                // A login that came back without user_videos answers the call, not a new login.
                if (hasReadVideoPermission()) {
                    getAllVideo(getVideosDataResponse);
                } else if (getVideosDataResponse != null) {
                    getVideosDataResponse.onError(null);
                }
                break;
        }
    }

    /**
     * True only when a token exists and its granted permissions include publish_actions.
     */
    private boolean hasPublishPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && accessToken.getPermissions().contains(PERMISSION);
    }

    /**
     * Queues the action and then either runs it now or starts a publish-permission login whose
     * success callback runs it. It runs now when allowNoToken is set or when the current token
     * already holds publish_actions.
     */
    private void performPublish(PendingAction action, boolean allowNoToken) {
        pendingAction = action;

        if (allowNoToken) {
            handlePendingAction();
        } else {
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            if (accessToken != null) {
                if (hasPublishPermission()) {
                    handlePendingAction();
                } else {
                    LoginManager.getInstance()
                            .logInWithPublishPermissions(activity, Arrays.asList(PERMISSION));
                }
            } else if (accessToken == null) {
                LoginManager.getInstance().logInWithPublishPermissions(activity, Arrays.asList(PERMISSION));
            }
        }
    }

    /**
     * Arguments of the last publishStatus call, kept so that a deferred POST_STATUS_UPDATE can be
     * replayed after login.
     */
    private String name;
    private String description;
    private String link;
    private String picture;
    boolean isUsingDialog;

    /**
     * Builds link content and leaves the URL or image unset when link or picture is null. The
     * dialog is used only when it was requested and can be shown. Otherwise a direct ShareApi post
     * needs a current profile and the publish permission; without them the action is queued again
     * for the next login event.
     */
    private void postStatusUpdate(
            String name,
            String description,
            String link, String picture,
            boolean isUsingDialog) {
        Profile profile = Profile.getCurrentProfile();
        ShareLinkContent.Builder builder = (new ShareLinkContent.Builder())
                .setContentTitle(name).setContentDescription(description);
        if (link != null) {
            builder.setContentUrl(Uri.parse(link));
        }
        if (picture != null) {
            builder.setImageUrl(Uri.parse(picture));
        }
        ShareLinkContent linkContent = builder.build();
        if (canPresentShareDialog && isUsingDialog) {
            shareDialog.show(linkContent);
        } else if (profile != null && hasPublishPermission()) {
            ShareApi.share(linkContent, shareCallback);
        } else {
            pendingAction = PendingAction.POST_STATUS_UPDATE;
        }
    }

    /**
     * Stores the arguments before publishing, because a login may defer the post. No login is
     * tried only when the dialog is both requested and available. For example, isUsingDialog true
     * with canPresentShareDialog false still goes through the publish-permission check.
     */
    public void publishStatus(
            String name,
            String description,
            String link, String picture,
            boolean isUsingDialog
    ) {
        this.name = name;
        this.description = description;
        this.link = link;
        this.picture = picture;
        this.isUsingDialog = isUsingDialog;
        L.d("publishStatus: " + name + ", " + description + ", link: " + link + ", picture: " + picture);
        performPublish(PendingAction.POST_STATUS_UPDATE, isUsingDialog && canPresentShareDialog);
    }


    /**
     * Video path from the last publishVideo call, replayed by a deferred POST_VIDEO_UPDATE.
     */
    private String filePath;

    /**
     * filePath must be non-null, because new File(null) throws a NullPointerException. If neither
     * the dialog nor a direct share is possible, the video post is queued for the next login
     * event.
     */
    private void postVideoUpdate(String filePath) {
        Uri videoFileUri = Uri.fromFile(new File(filePath));
        ShareVideo shareVideo = new ShareVideo.Builder()
                .setLocalUrl(videoFileUri)
                .build();
        ShareVideoContent content =
                new ShareVideoContent.Builder()
                        .setVideo(shareVideo)
                        .build();
        Profile profile = Profile.getCurrentProfile();
        // The dialog is used whenever video shares can be shown, with no per-call choice.
        if (ShareDialog.canShow(ShareVideoContent.class)) {
            shareDialog.show(content);
        } else if (profile != null && hasPublishPermission()) {
            ShareApi.share(content, shareCallback);
        } else {
            pendingAction = PendingAction.POST_VIDEO_UPDATE;
        }
    }

    /**
     * Always runs the video post immediately with no login attempt, and postVideoUpdate chooses
     * between the dialog, a direct share or queueing again.
     */
    public void publishVideo(
            String filePath
    ) {
        L.d("publishVideo : " + filePath);
        this.filePath = filePath;
        performPublish(PendingAction.POST_VIDEO_UPDATE, true);
    }

    /**
     * Callback waiting on a login started by getProfile; it is cleared once a token has been
     * handed over.
     */
    private IGetDataResponse<AccessToken> getMyInfoDataResponse;

    /**
     * With a token present, it answers at once and does not check expiry, unlike isLogged. Without
     * a token, it stores the callback, queues GET_MY_INFO and requests public_profile and email,
     * so that handlePendingAction calls back here after login. A null callback does nothing.
     */
    public void getProfile(IGetDataResponse<AccessToken> dataResponse) {
        if (dataResponse != null) {
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            if (accessToken != null) {
                dataResponse.onResponse(accessToken);
                getMyInfoDataResponse = null;
            } else {
                getMyInfoDataResponse = dataResponse;
                pendingAction = PendingAction.GET_MY_INFO;
                LoginManager.getInstance()
                        .logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
            }
        }
    }

    /**
     * Counts as logged in only if a token exists and has not expired.
     */
    public static boolean isLogged() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && !accessToken.isExpired();
    }

    public static void logout(Activity activity) {
        LoginManager.getInstance().logOut();
    }

    /**
     * True only when the current token's granted permissions include user_videos.
     */
    private boolean hasReadVideoPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && accessToken.getPermissions().contains("user_videos");
    }

    /**
     * Callback for a getAllVideo call that waits on a user_videos login; it is reset to null when
     * a request completes.
     */
    private IGetDataResponse<String> getVideosDataResponse;

    /**
     * Queues GET_ALL_VIDEO first so that, if a login is needed, the call reruns with the stored
     * callback once the login grants user_videos (else the callback gets onError(null)). With
     * user_videos granted, it fetches me/videos/uploaded and hands back the raw response text.
     */
    public void getAllVideo(final IGetDataResponse<String> getDataResponse) {

        pendingAction = PendingAction.GET_ALL_VIDEO;
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null && hasReadVideoPermission()) {
            GraphRequest.Callback callback = new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse response) {
                    // Clears the queued action only if nothing replaced it while the request was
                    // in flight.
                    if (pendingAction == PendingAction.GET_ALL_VIDEO) {
                        pendingAction = PendingAction.NONE;
                    }
                    getVideosDataResponse = null;
                    if (response != null) {
                        FacebookRequestError error = response.getError();

                        // A Graph error and a null response both end in a toast and onError(null);
                        // success passes the raw response body text.
                        if (error != null) {
                            CommonUtils.showToastLong("Has error");
                            getDataResponse.onError(null);
                        } else {
                            getDataResponse.onResponse(response.getRawResponse());
                        }
                    } else {
                        CommonUtils.showToastLong("Has error");
                        getDataResponse.onError(null);
                    }
                }
            };

            GraphRequest graphRequest = new GraphRequest(
                    accessToken,
                    "me/videos/uploaded",
                    null,
                    HttpMethod.GET,
                    callback);
            // The callback fires later, after the request completes off the calling thread.
            graphRequest.executeAsync();
        } else {
            // Keeps the callback so that handlePendingAction can rerun the fetch or fail it after
            // the login.
            getVideosDataResponse = getDataResponse;
            LoginManager.getInstance()
                    .logInWithReadPermissions(activity, Arrays.asList("user_videos"));
        }
    }
}
