package viiz.highlight.utils.upload;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;

import de.greenrobot.event.EventBus;

import generalUtils.commonUtils.IGetDataResponse;
import generalUtils.commonUtils.L;
import generalUtils.commonUtils.MediaCommonUtils;
import generalUtils.commonUtils.PreferenceUtils;
import generalUtils.objs.EventBusObj;
import generalUtils.ui.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import viiz.highlight.model.BaseVideoObj;
import viiz.highlight.model.MessageObj;
import viiz.highlight.ui.utils.MyMessageManager;
import viiz.highlight.utils.network.MessageApi;

/**
 * Works through the pending uploads one after another: uploads the video (and its thumbnail when
 * one can be made), then sends the message. A failed entry stays queued in its error state and is
 * tried again the next time the service starts.
 */
public class UploadService extends IntentService {
    private static final String UPLOAD_URL = "http://203.0.113.10:8080/chatapp/media/upload";

    public UploadService() {
        super("UploadService");
    }

    public static void startService() {
        MyApplication.getAppContext().startService(new Intent(MyApplication.getAppContext(), UploadService.class));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        for (UploadObj uploadObj : UploadManagerData.getInstance().getAllUploadCopy()) {
            BaseVideoObj videoObj = uploadObj.baseVideoObj;
            // New entries and failed ones; the others are being sent already. A failed entry goes
            // back to the state it failed in.
            if (videoObj.state >= BaseVideoObj.STATE_ERROR_MIN) {
                videoObj.state -= BaseVideoObj.STATE_ERROR_MIN;
                upload(uploadObj);
            } else if (videoObj.state == BaseVideoObj.STATE_LOCAL) {
                upload(uploadObj);
            }
        }
    }

    /**
     * Steps already done (a media_id from the server) are not repeated on a retry.
     */
    private void upload(final UploadObj uploadObj) {
        final BaseVideoObj videoObj = uploadObj.baseVideoObj;
        L.d("UploadService upload: " + videoObj.localMediaPath);
        try {
            if (videoObj.media_id == 0) {
                videoObj.state = BaseVideoObj.STATE_START_UPLOAD;
                JSONObject data = uploadFile(UPLOAD_URL + "?kind=video", videoObj.localMediaPath, "video/mp4");
                if (videoObj.state == BaseVideoObj.STATE_CANCEL)
                    return;
                videoObj.media_id = data.getInt("media_id");
                videoObj.media_download_url = data.optString("media_download_url", null);
                videoObj.state = BaseVideoObj.STATE_UPLOADED_MEDIA;
                UploadManagerData.getInstance().saveAll();
            }
            if (videoObj.thumb_download_url == null) {
                uploadThumb(videoObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onUploadError(uploadObj);
            return;
        }
        if (videoObj.state == BaseVideoObj.STATE_CANCEL)
            return;
        videoObj.state = BaseVideoObj.STATE_SENDDING;

        MessageApi.sendMessage(uploadObj.sender, videoObj, uploadObj.prev_message_id, new IGetDataResponse<String>() {
            @Override
            public void onResponse(String response) {
                int messageId;
                try {
                    messageId = new JSONObject(response).getInt("message_id");
                } catch (Exception e) {
                    e.printStackTrace();
                    onUploadError(uploadObj);
                    return;
                }
                if (videoObj.state == BaseVideoObj.STATE_CANCEL) {
                    // Dropped by the user while it was being sent.
                    MessageApi.deleteMessage(messageId, new IGetDataResponse<String>() {
                        @Override
                        public void onResponse(String answer) {
                        }
                    });
                    return;
                }
                UploadManagerData.getInstance().removeUploadObj(uploadObj, false);
                videoObj.state = BaseVideoObj.STATE_IN_SERVER;
                MyMessageManager.getInstance().addNewSaveMessage(messageId, uploadObj.sender.chat_room_id, videoObj.localMediaPath);
                postMessage(uploadObj, messageId);
            }

            @Override
            public void onError(Object message) {
                L.d("UploadService send error: " + message);
                onUploadError(uploadObj);
            }
        });
    }

    /**
     * The thumbnail is optional: without a frame, or when its upload fails, the message is sent
     * without it.
     */
    private void uploadThumb(BaseVideoObj videoObj) {
        try {
            Bitmap bitmap = MediaCommonUtils.getThumbOfVideoKeepRotation(videoObj.localMediaPath);
            if (bitmap == null)
                return;
            videoObj.localThumbPath = videoObj.localMediaPath + ".jpg";
            FileOutputStream fo = new FileOutputStream(videoObj.localThumbPath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fo);
            fo.close();
            JSONObject data = uploadFile(UPLOAD_URL + "?kind=thumb&media_id=" + videoObj.media_id, videoObj.localThumbPath, "image/jpeg");
            videoObj.thumb_download_url = data.optString("thumb_download_url", null);
            videoObj.state = BaseVideoObj.STATE_UPLOADED_ALL;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the raw file and returns the reply's data object. Throws when the server does not
     * answer 200 with isSuccess.
     */
    private JSONObject uploadFile(String url, String path, String contentType) throws Exception {
        File file = new File(path);
        HttpURLConnection connection = (HttpURLConnection) new URL(MyApplication.rewriteUrl(url)).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(60000);
            connection.setFixedLengthStreamingMode(file.length());
            connection.setRequestProperty("Content-Type", contentType);
            String token = PreferenceUtils.getStringSetting("TOKEN");
            if (token != null) {
                connection.setRequestProperty("X-Auth-Token", token);
            }

            InputStream is = new FileInputStream(file);
            OutputStream os = connection.getOutputStream();
            byte data[] = new byte[8192];
            int length;
            while ((length = is.read(data)) != -1) {
                os.write(data, 0, length);
            }
            is.close();
            os.close();

            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("Server returned HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            while ((length = in.read(data)) != -1) {
                body.write(data, 0, length);
            }
            in.close();
            JSONObject response = new JSONObject(body.toString("UTF-8"));
            L.d("UploadService response: " + response);
            if (!response.getBoolean("isSuccess")) {
                throw new IOException(response.optString("errorMessage"));
            }
            return response.getJSONObject("data");
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Keeps the entry queued in its error state and shows that state in the sender's list.
     */
    private void onUploadError(UploadObj uploadObj) {
        if (uploadObj.baseVideoObj.state == BaseVideoObj.STATE_CANCEL)
            return;
        uploadObj.baseVideoObj.asignErrorState();
        UploadManagerData.getInstance().saveAll();
        postMessage(uploadObj, 0);
    }

    /**
     * 14 with a MessageObj: FgCreateMessage finds the row by its video and takes the message id and
     * state. Posted on the main thread, like the send response.
     */
    private static void postMessage(UploadObj uploadObj, int messageId) {
        final MessageObj messageObj = uploadObj.toMessageObj();
        messageObj.message_id = messageId;
        MyApplication.getHandler().post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new EventBusObj(14, messageObj));
            }
        });
    }
}
