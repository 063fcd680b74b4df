/*
 * Extends the EaseUI chat screen with the app's own voice playback, file sharing, image sending
 * and group features. A VoicePlayer created when the message list is initialized plays voice
 * messages in sequence and reports back through the playback listener methods, which update the
 * matching voice row. File sending is a round trip: selectFileFromLocal opens the attachment
 * picker tagged with this conversation, and a local broadcast received after the upload becomes a
 * text message carrying the file's attributes. In group chats the input box gains @-mention
 * picking and whole-mention deletion, and unread announcements are requested once during setup.
 */
package app.chat.group;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.GsonBuilder;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.prirarix.baselib.view.BaseActivity;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.LocalImageInfo;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.utils.BitmapUtils;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.chat.view.ChatActivity;
import com.prirarix.whistle.module.chat.view.PickAtUserActivity;
import com.prirarix.whistle.module.notice.view.AttachmentSelectActivity;

import app.api.ApiClient;
import app.api.ApiRequest;
import app.api.AsyncExecutors;
import app.api.GroupAnnounceToken;
import app.album.picker.AlbumPicker;
import app.album.picker.ChatMessageHelper;
import app.chat.row.VoiceChatRow;
import app.notice.util.AnalyticsHelper;
import app.notice.util.AppLogger;
import app.notice.util.FileSizeUtils;
import app.notice.util.VoicePlayer;
import app.util2.LocalBroadcastUtils;
import file.selector.util.OfficeFileTypes;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChatFragment extends EaseChatFragment implements VoicePlayer.PlaybackListener {

    /**
     * Null until onMessageListInit runs, which is why playVoice and stopPlayVoice check it first.
     */
    public VoicePlayer voicePlayer;
    /**
     * Looks up the row for msgId and calls showPlayingVoiceIcon only if the row is still in the
     * list and is a VoiceChatRow; every other row type is left untouched.
     */
    @Override
    public void onSendFailed(String msgId) {
        EaseChatRow chatRow = messageList.getChatRowById(msgId);
        if (chatRow != null && chatRow instanceof VoiceChatRow) {
            VoiceChatRow realRow = (VoiceChatRow) chatRow;
            realRow.showPlayingVoiceIcon();
        }

        AppLogger.debug(VoicePlayer.TAG, "onFailed msgId ---> " + msgId);
    }

    /**
     * Applies the same row update as onSendFailed, for playback that was stopped.
     */
    @Override
    public void onSendStopped(String msgId) {
        EaseChatRow chatRow = messageList.getChatRowById(msgId);
        if (chatRow != null && chatRow instanceof VoiceChatRow) {
            VoiceChatRow realRow = (VoiceChatRow) chatRow;
            realRow.showPlayingVoiceIcon();
        }

        AppLogger.debug(VoicePlayer.TAG, "onStop msgId ---> " + msgId);
    }

    /**
     * Turns a finished upload into a chat message. It ignores other actions, intents without
     * extras, uploads tagged for another conversation (user_jid not equal to toChatUsername) and
     * uploads missing either the local or the remote path.
     */
    public BroadcastReceiver uploadFinishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!"com.prirarix.whistle.im_file_upload_finish".equals(intent.getAction())) {
                return;
            }

            Bundle data = intent.getExtras();
            if (null == data) {
                return;
            }

            String externalStorage = OfficeFileTypes.externalStorage;
            String targetId = data.getString("user_jid");
            if (!TextUtils.isEmpty(targetId) && toChatUsername.equals(targetId)) {
                String localUrl = data.getString("file_local_path");
                String netUrl = data.getString("file_path");
                if (!TextUtils.isEmpty(localUrl) && !TextUtils.isEmpty(netUrl)) {
                    // 以文本消息的形式发送已上传的文件信息
                    File file = new File(localUrl);
                    String name = file.getName();
                    // The message is plain text made of a fixed prefix plus the file name. The
                    // file details travel as message attributes, with the download state starting
                    // at 0 and the downloading flag set to false.
                    EMMessage message = EMMessage.createTxtSendMessage("[\u6587\u4ef6]" + file.getName(), toChatUsername);
                    message.setAttribute("msg_type", 1);
                    message.setAttribute("file_name", name);
                    message.setAttribute("file_path", netUrl);
                    message.setAttribute("file_local_path", localUrl);
                    // The size is read from the local file at send time; File.length() yields 0 if
                    // that file no longer exists.
                    message.setAttribute("file_size", file.length());
                    message.setAttribute("file_download_state", 0);
                    // The type is the text after the last dot: "report.pdf" gives "pdf". With no
                    // dot, lastIndexOf returns -1, so the whole name is used.
                    message.setAttribute("file_type", name.substring(name.lastIndexOf(".") + 1));
                    message.setAttribute("file_create_time", System.currentTimeMillis());
                    message.setAttribute("file_download_ing_state", false);
                    sendMessage(message);
                }
            }
        }
    };

    public final static int ZERO_CONSTANT = 0;

    @Override
    public void initView() {
        super.initView();
        // Registered here and unregistered in onDestroy, so the receiver is active from view setup
        // until the fragment is destroyed.
        LocalBroadcastUtils.registerActions(uploadFinishReceiver, "com.prirarix.whistle.im_file_upload_finish");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 15 is the one the text watcher in setUpView uses to open
        // PickAtUserActivity. The chosen user's jid is inserted as a mention, and the keyboard is
        // reopened 200 ms later through the main handler. Any other result goes to the base class.
        if (resultCode == Activity.RESULT_OK && requestCode == 15) {
            String toAtUserJid = data.getStringExtra("userJid");
            inputAtUsername(toAtUserJid, false);
            WhistleApplication.instance.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    inputMenu.showKeyboard();
                }
            }, 200);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastUtils.unregisterReceiver2(uploadFinishReceiver);
    }

    @Override
    public void onMessageListInit() {
        super.onMessageListInit();
        voicePlayer = new VoicePlayer(this, holderAct);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback is stopped whenever the fragment pauses, so no voice keeps playing while the
        // screen is paused.
        stopPlayVoice();
    }

    /**
     * The first message in the list is played and the rest become the pending queue. samePlaying
     * is computed before the stop call so it reflects the playback that was running when the tap
     * happened; tapping the message that is already playing therefore only stops it.
     */
    @Override
    public void playVoice(List<EMMessage> messageList) {
        if (voicePlayer != null) {
            if (messageList != null && messageList.size() != 0) {
                // 再次点击正在播放的语音时只停止播放
                boolean samePlaying = voicePlayer.currentMessage != null && voicePlayer.isPlaying
                        && messageList.get(0).getMsgId().equals(voicePlayer.currentMessage.getMsgId());
                voicePlayer.stopPlayVoice();
                // Playback starts only if the player is not playing after the stop and the tap was
                // not on the current message. For example, tapping B while A plays stops A and
                // starts B.
                if (!voicePlayer.isPlaying && !samePlaying) {
                    EMMessage message = messageList.get(0);
                    // Removing index 0 changes the caller's list; what remains replaces the
                    // pending queue.
                    messageList.remove(0);
                    voicePlayer.pendingMessages.clear();
                    voicePlayer.pendingMessages.addAll(messageList);
                    AppLogger.debug(VoicePlayer.TAG, "playVoice msgId ---> " + message.getMsgId());
                    voicePlayer.playVoice(message);
                }
            }
        }
    }

    @Override
    public void selectFileFromLocal() {
        super.selectFileFromLocal();
        // Opens the attachment picker with ChatActivity's class name, a size limit of 50 and the
        // conversation id under user_jid, the same key that uploadFinishReceiver compares with
        // toChatUsername.
        Intent intent = new Intent(holderAct, AttachmentSelectActivity.class);
        String externalStorage = OfficeFileTypes.externalStorage;
        intent.putExtra("keyClassName", ChatActivity.class.getName());// 设置当前的Activity的Class类名
        intent.putExtra("keyUnfreezeSizeAndType", false);
        intent.putExtra("keySizeLimit", 50); // 设置筛选最大值
        // 添加个用户Id绑定
        intent.putExtra("user_jid", toChatUsername);
        startActivity(intent);
    }

    @Override
    public void setUpView() {
        // The helper is set before the base setup runs. The base setUpView is posted to the main
        // handler, so it runs after the rest of this method has finished.
        setChatFragmentListener(new ChatHelper());
        WhistleApplication.instance.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ChatFragment.super.setUpView();
            }
        });
        // Only chat type 2 gets the mention handling and the unread-announcement query below;
        // onAvatarClick checks separately for type 1.
        if (chatType == 2) {
            AppLogger.debug("ChatFragment", "add text changed listener");
            EditText editText = inputMenu.getPrimaryMenu().getEditText();
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Reacts only to a single inserted '@'. When it follows an ASCII letter, digit
                    // or comma, as in "a@" while typing an address, the picker is not opened; at
                    // the start of the text or after a space it is.
                    if (count == 1 && "@".equals((String.valueOf(s.charAt(start))))) {
                        if (start > 0) {
                            String preStr = String.valueOf(s.charAt(start - 1));
                            if (preStr.matches("^[a-z,A-Z,0-9].*$")) {
                                return;
                            }
                        }
                        AppLogger.debug("ChatFragment", "start PickAtUserActivity");
                        Intent intent = new Intent(ChatFragment.this.getActivity(), PickAtUserActivity.class);
                        intent.putExtra("groupId", toChatUsername);
                        startActivityForResult(intent, 15);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            editText.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        String str = editText.getText().toString();
                        int cursor = editText.getSelectionEnd();
                        if (!TextUtils.isEmpty(str) && cursor == editText.getSelectionStart()) {
                            if (cursor > 1
                                    && str.charAt(cursor - 1) == '\u200E'
                                    && str.contains("@")) {
                                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                    int clearCursor = str.lastIndexOf("@", cursor);
                                    if (clearCursor != -1) {
                                        editText.getText().delete(clearCursor, cursor);
                                    }
                                }
                                // Both key down and key up are consumed in this case, so the
                                // default handler never deletes another character; the deletion
                                // itself happens only on key down.
                                return true;
                            }
                        }
                    }
                    // All other keys and cases fall through to normal editing.
                    return false;
                }
            });

            // 查询群组未读公告
            ApiClient apiClient = ApiClient.getInstance();
            // The group id comes from the host activity's intent extra "uid", not from
            // toChatUsername.
            String groupId = holderAct.getIntent().getStringExtra("uid");
            AnnounceRequestCallback callback = new AnnounceRequestCallback(this);
            HashMap<String, String> params = new HashMap<>();
            params.put("group_id", groupId);
            Type type = new GroupAnnounceToken(apiClient).getType();
            // Runs asynchronously; AnnounceRequestCallback receives the parsed response, with
            // GroupAnnounceToken supplying the type to parse into.
            AsyncExecutors.execute(new ApiRequest(400053, "m=announce&a=unRead", params, callback, type,
                    HttpRequest.HttpMethod.GET));
        }
    }

    @Override
    public void showResendDialog(final EMMessage message) {
        // Confirming resends the same message object; the cancel button has no listener.
        WhistleUtils.createTwoButtonDialogRes(getContext(),
                R.string.resend,
                R.string.confirm_resend,
                R.string.ok,
                R.string.cancel,
                true,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resendMessage(message);
                    }
                }, null, 2);
    }

    @Override
    public void stopPlayVoice() {
        if (voicePlayer != null) {
            voicePlayer.stopPlayVoice();
        }
    }

    /**
     * Supplies the EaseUI callbacks for message attributes, avatar taps, extend-menu items and
     * custom chat rows.
     */
    public class ChatHelper implements EaseChatFragmentHelper {

        public ChatHelper() {
            ExclusionStrategy excludeVerify = new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(final FieldAttributes f) {
                    return f.getName().equals("verify");
                }

                @Override
                public boolean shouldSkipClass(final Class<?> clazz) {
                    return false;
                }
            };
            new GsonBuilder().setExclusionStrategies(excludeVerify).create();
        }

        @Override
        public void onSetMessageAttributes(EMMessage message) {
            // Null messages are skipped. Otherwise the analytics event is counted only while the
            // activity exists and is not finishing, and then message metadata is attached.
            if (message == null) {
                return;
            }
            if (getActivity() != null && !getActivity().isFinishing()) {
                AnalyticsHelper.onCountEventWithParams(getActivity(), "013", AnalyticsHelper.domainParams());
            }
            ChatMessageHelper.attachMessageMeta(message);

            // 会话信息
            String conversationId;
            // Group messages are looked up by their recipient, all others by their sender.
            if (message.getChatType() == EMMessage.ChatType.GroupChat) {
                conversationId = message.getTo();
            } else {
                conversationId = message.getFrom();
            }
            EMConversation emConversation = EMClient.getInstance().chatManager().getConversation(conversationId);
            // A missing or empty conversation means this is its first message, so a
            // create-conversation broadcast is sent.
            if (null == emConversation || emConversation.getAllMessages().isEmpty()) {
                // 新会话通知
                LocalBroadcastUtils.sendAction("com.prirarix.whistle.action_create_conversation");
            }

        }

        @Override
        public void onEnterToChatDetails() {

        }

        @Override
        public void onAvatarClick(String username) {
            // User jid
            UserBean user = WhistleApplication.instance.userInfoStore.getUserInfo(username);
            // When the user is not cached, a minimal UserBean is built from the jid: "123_abc"
            // gives user_id "123", and a jid without '_' becomes its own user_id.
            if (null == user) {
                user = new UserBean();
                String[] arr = username.split("_");
                user.setUser_id(arr[0]);
                user.setJid(username);
            }
            WhistleUtils.openUserDetail(getActivity(), user, 0, chatType == 1);
        }

        @Override
        public void onAvatarLongClick(String username) {
            // Long-pressing an avatar inserts that user as a mention.
            inputAtUsername(username);
        }

        @Override
        public boolean onMessageBubbleClick(EMMessage message) {
            return false;
        }

        @Override
        public void onMessageBubbleLongClick(EMMessage message) {

        }

        @Override
        public boolean onExtendMenuItemClick(int itemId, View view) {
            switch (itemId) {
                // Item 1 is camera capture in image-only mode; the path is sent only when the
                // callback's newImage flag is false.
                case 1:
                    WhistleApplication.instance.albumPicker.selectionMode = "mode_only_image";
                    WhistleApplication.instance.albumPicker.requestCameraPermission((BaseActivity) getActivity(), new AlbumPicker.ImagePathCallback() {
                        @Override
                        public void onImagePathSelected(boolean newImage, String imagePath) {
                            if (!newImage) {
                                sendImageMessage(imagePath);
                            }
                        }
                    });
                    return true;
                // Item 2 picks up to 10 album images, with the send button labels given in ids;
                // each selected image is processed and sent on the main handler.
                case 2:
                    int[] ids = new int[]{R.string.send, R.string.send_count};
                    WhistleApplication.instance.albumPicker.selectionMode = "mode_only_image";
                    WhistleApplication.instance.albumPicker.startSelectActivity(getActivity(), 10, false, ids, new AlbumPicker.ImagesCallback() {
                        @Override
                        public void onImagesSelected(boolean newImage, ArrayList<LocalImageInfo> list) {
                            if (!newImage) {
                                // The list is copied before posting so that later changes to the
                                // callback's list do not affect the loop.
                                ArrayList<LocalImageInfo> copy = new ArrayList<>(list);
                                WhistleApplication.instance.mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        for (LocalImageInfo im : copy) {
                                            String imPath = im.imagePath;
                                            File file = new File(imPath);
                                            // 读取文件头判断图片格式
                                            boolean b;
                                            // Reads the first 10 bytes and compares their hex form
                                            // with two fixed signatures: the first 8 hex digits,
                                            // and the 4 digits starting at hex index 16 (bytes 8
                                            // and 9). Any open or read failure counts as no match.
                                            try {
                                                FileInputStream stream = new FileInputStream(file);
                                                byte[] header = new byte[10];
                                                stream.read(header, 0, 10);
                                                String hex = FileSizeUtils.bytesToHexString(header);
                                                b = hex.toLowerCase().startsWith("52494646")
                                                        && hex.toLowerCase().startsWith("5745", 16);
                                            } catch (FileNotFoundException e) {
                                                e.printStackTrace();
                                                b = false;
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                                b = false;
                                            }
                                            // Matching images are re-encoded into the images
                                            // directory under the same file name. They are
                                            // downsampled by a factor computed from the file's
                                            // byte size and maxImageSize, rotated by their stored
                                            // orientation and saved at quality 75; all other
                                            // images are sent unchanged.
                                            if (b) {
                                                String targetPath = WhistleUtils.getImagesDir() +
                                                        File.separator + file.getName();
                                                // 压缩并转存到图片目录后再发送
                                                String suffix = targetPath.substring(targetPath.lastIndexOf(".") + 1).toLowerCase();
                                                int degree = BitmapUtils.readPictureDegree(imPath);
                                                // A png suffix is saved through savePngBitmap; every
                                                // other suffix goes through saveBitmap.
                                                if ("png".equals(suffix)) {
                                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                                    options.inJustDecodeBounds = false;
                                                    options.inSampleSize = BitmapUtils.computeSampleSize(new File(imPath).length(),
                                                            BitmapUtils.maxImageSize);
                                                    BitmapUtils.savePngBitmap(BitmapUtils.rotateBitmap(
                                                            BitmapFactory.decodeFile(imPath, options), degree), options, targetPath, 75);
                                                } else {
                                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                                    options.inJustDecodeBounds = false;
                                                    options.inSampleSize = BitmapUtils.computeSampleSize(new File(imPath).length(),
                                                            BitmapUtils.maxImageSize);
                                                    BitmapUtils.saveBitmap(BitmapUtils.rotateBitmap(
                                                            BitmapFactory.decodeFile(imPath, options), degree), targetPath, 75);
                                                }
                                                // The converted copy is the one that gets sent.
                                                imPath = targetPath;
                                            }

                                            sendImageMessage(imPath);
                                        }
                                    }
                                });
                            }
                        }
                    });
                    return true;
                // Item 4 is a file attachment through selectFileFromLocal; unknown ids return
                // false.
                case 4:
                    selectFileFromLocal();
                    return true;

                default:
                    break;
            }
            return false;
        }

        @Override
        public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
            // Custom rows for this conversation come from CheckHomeNewToken, built with the
            // activity and toChatUsername.
            return new CheckHomeNewToken(getActivity(), toChatUsername);
        }
    }

}
