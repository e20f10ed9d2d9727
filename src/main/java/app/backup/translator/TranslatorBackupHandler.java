/*
 * Moves the translator's preferences, history records and real-time recording files in and out of
 * a backup-and-restore service through the IBackupRestoreHandler callbacks. For backup,
 * onGetSummaryForBackup collects the files under the external "realtime" directory as attachments.
 * onInitBackup then gathers preferences and five history datasets into one EasyShareData,
 * serialises it to JSON and keeps the bytes. onBackup hands those bytes out in chunks. For
 * restore, onInitRestore opens a buffer and onRestore appends each incoming chunk to it.
 * onDataWriteAfterRestore then parses the buffered JSON and writes preferences and records back,
 * waiting for every database insert it started to report. State is shared between these callbacks
 * through dataBytes/backupPosition, attachmentFiles and outputBuffer, so their call order matters.
 */
package app.backup.translator;

import android.Manifest;
import android.text.TextUtils;

import app.AppTranslator;

import com.evmerel.cloud.backupsdk.commondatabean.config.SubModuleBackupConfig;
import com.evmerel.cloud.backupsdk.commondatabean.config.SubModuleRestoreConfig;
import com.evmerel.cloud.backupsdk.commondatabean.data.AttachmentInfo;
import com.evmerel.cloud.backupsdk.commondatabean.data.DataCompatInfo;
import com.evmerel.cloud.backupsdk.commondatabean.data.DataSummaryInfo;
import com.evmerel.cloud.backupsdk.open.BackupAttachmentInfoCallback;
import com.evmerel.cloud.backupsdk.open.BackupConfigCallback;
import com.evmerel.cloud.backupsdk.open.BackupDataSummaryCallback;
import com.evmerel.cloud.backupsdk.open.IBackupRestoreHandler;
import com.evmerel.cloud.backupsdk.open.RestoreAttachmentInfoCallback;
import com.evmerel.cloud.backupsdk.open.RestoreConfigCallback;
import com.evmerel.cloud.backupsdk.open.ResultCallBack;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.vivo.easytransfer.EasyShareData;
import com.vivo.translator.R;
import com.vivo.translator.model.bean.ChatBean;
import com.vivo.translator.model.bean.RealTimeBean;
import com.vivo.translator.model.bean.RealTimeDetailBean;
import com.vivo.translator.model.bean.TranslateBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import app.util.CacheSizeCalculator;
import app.util.LogUtil2;
import app.util.PrefsUtil;
import app.util.SpUtils;

import data.store.DataManager;

/**
 * Holds per-session state in plain fields with no locking, so one instance is meant to carry one
 * backup or one restore sequence at a time.
 */
public class TranslatorBackupHandler implements IBackupRestoreHandler {

    /**
     * Set to 0 at the start of onInitBackup; no other method here reads it.
     */
    private int backupState;
    /**
     * Id this handler reports in its configs and summary; callbacks that pass a different module
     * id are ignored or answered with null.
     */
    private final int moduleId = 123801;
    /**
     * Resolved from a string resource when the handler is constructed, so
     * AppTranslator.application must already be set at that point.
     */
    private final  String moduleName = AppTranslator.application.getString(R.string.backup_module_name);
    /**
     * External "realtime" directory found during the last onGetSummaryForBackup; it is the root
     * whose files become upload attachments.
     */
    File realtimeDir;
    /**
     * Filled by onGetSummaryForBackup and read later by onGetUploadAttachmentInBackup, so the
     * summary call must come first or no attachments are offered.
     */
    ArrayList<File> attachmentFiles;
    /**
     * JSON payload built by onInitBackup; onBackup fails with IOException until it holds at least
     * one byte.
     */
    private byte[] dataBytes;
    /**
     * Read offset into dataBytes for the chunked copy; it is reset to 0 when the end is reached or
     * on any failure, so a later backup starts from the first byte.
     */
    private int backupPosition = 0;
    /**
     * Last AttachmentInfo built by addAttachment; it is replaced for every file.
     */
    private AttachmentInfo currentAttachment;
    /**
     * Accumulates restore chunks from onRestore until onDataWriteAfterRestore turns them into a
     * string and clears the field.
     */
    private ByteArrayOutputStream outputBuffer;

    /**
     * Copies the next slice of dataBytes into writeBytes and returns how many bytes were written,
     * or -1 once everything has been sent. Example with 10000 data bytes and a 4096-byte buffer:
     * the calls return 4096, 4096 and 1808, and the fourth returns -1 and rewinds to 0.
     */
    @Override
    public int onBackup(int type, byte[] writeBytes) throws IOException {
        if (dataBytes == null || dataBytes.length == 0) {
            backupPosition = 0;
            throw new IOException("onBackup fail, no data bytes");
        }
        // End of data: rewinding here lets the same payload be streamed again from the start on a
        // later call sequence.
        if (backupPosition >= dataBytes.length) {
            LogUtil2.logInfo("BackupHandlerImpl", "onBackup position is longer than data bytes");
            backupPosition = 0;
            return -1;
        }
        int length = Math.min(writeBytes.length, dataBytes.length);
        try {
            int lengthLeft = dataBytes.length - backupPosition;
            if (lengthLeft > 0 && lengthLeft < length) {
                length = lengthLeft;
            } else if (lengthLeft <= 0) {
                return -1;
            }
            System.arraycopy(dataBytes, backupPosition, writeBytes, 0, length);
            // Advancing only after a successful copy keeps the offset in step with what the caller
            // actually received.
            backupPosition = backupPosition + length;
            LogUtil2.logInfo("BackupHandlerImpl", type + " onBackup length = " + length);
            return length;
        } catch (Exception e) {
            LogUtil2.logError("BackupHandlerImpl", "onBackup error: " + e.getMessage());
            backupPosition = 0;
            throw new IOException("onBackup exception", e);
        }
    }

    /**
     * Finishes a restore: it decodes the buffered JSON, overwrites preferences, rebuilds the
     * history lists and inserts them. It blocks the calling thread until every insert callback has
     * fired, then reports completion. onFinish(1) is sent and "back_up_easy" is set even when the
     * JSON decodes to null.
     */
    @Override
    public void onDataWriteAfterRestore(int moduleId, ResultCallBack resultCallBack) {
        // Decodes with the platform default charset, the same charset getBytes() uses when
        // onInitBackup encodes, so the round trip matches on one device.
        String realtimeBackFileContent= outputBuffer.toString();
        try {
            outputBuffer.close();
        }catch (IOException e){
            LogUtil2.logError("BackupHandlerImpl","onDataWriteAfterRestore fail");
        }
        outputBuffer = null;
        // Gson gives null for empty input, in which case every write below is skipped.
        EasyShareData local = new Gson().fromJson(realtimeBackFileContent, EasyShareData.class);
        // The preference keys and value types here mirror the reads in onInitBackup, so a key
        // renamed in one method must be renamed in the other.
        if (local != null) {
            LogUtil2.logInfo("BackupHandlerImpl", "onRestore() called.data " + Thread.currentThread().getName());
            SpUtils.putPreference(AppTranslator.application, "playback_speed", local.getPlayback_speed());
            SpUtils.putPreference(AppTranslator.application, "android.permission.READ_MEDIA_AUDIO", local.isPerMisson_READ_MEDIA_AUDIO());
            SpUtils.putPreference(AppTranslator.application, "key_auto_play", local.isKey_auto_play());
            SpUtils.putPreference(AppTranslator.application, "key_broadcast_config_sound", local.getKey_broadcast_config_sound());
            SpUtils.putPreference(AppTranslator.application, Manifest.permission.READ_MEDIA_IMAGES, local.isPerMisson_READ_MEDIA_IMAGES());
            SpUtils.putPreference(AppTranslator.application, "BUBBLE_GUIDE_PLAYSETTING", local.isBUBBLE_GUIDE_PLAYSETTING());
            SpUtils.putPreference(AppTranslator.application, "BILINGUAL_CONTRAS_GUIDE", local.isKEY_BILINGUAL_CONTRAS_GUIDE());
            SpUtils.putPreference(AppTranslator.application, "BUBBLE_GUIDE_PLAYSETTING_CONVERSATION", local.isKEY_BUBBLE_GUIDE_PLAYSETTING_CONVERSATION());
            // Language choices are written only when non-empty, so a backup that stored "" (the
            // read default) keeps the device's current language instead of clearing it.
            if (!TextUtils.isEmpty(local.getText_left_language())) {
                SpUtils.putPreference(AppTranslator.application, "text_left_language", local.getText_left_language());
            }
            if (!TextUtils.isEmpty(local.getText_right_language())) {
                SpUtils.putPreference(AppTranslator.application, "text_right_language", local.getText_right_language());
            }
            if (!TextUtils.isEmpty(local.getConv_left_language())) {
                SpUtils.putPreference(AppTranslator.application, "conv_left_language", local.getConv_left_language());
            }
            if (!TextUtils.isEmpty(local.getConv_right_language())) {
                SpUtils.putPreference(AppTranslator.application, "conv_right_language", local.getConv_right_language());
            }
            if (!TextUtils.isEmpty(local.getRealtime_left_language())) {
                SpUtils.putPreference(AppTranslator.application, "real_time_left_language", local.getRealtime_left_language());
            }
            if (!TextUtils.isEmpty(local.getRealtime_right_language())) {
                SpUtils.putPreference(AppTranslator.application, "real_time_right_language", local.getRealtime_right_language());
            }
            SpUtils.putPreference(AppTranslator.application, "key_broadcast_config_value", local.getKey_broadcast_config_value());
            SpUtils.putPreference(AppTranslator.application, "PART_TRANSLATION_GUIDE", local.getKey_part_translation_guide());

            // This flag goes through PrefsUtil rather than SpUtils, matching where onInitBackup
            // read it.
            PrefsUtil.putBoolean2("jovi_dish_first_use",local.getJovi_dish_first_use());
            SpUtils.putPreference(AppTranslator.application, "bubble_guide_global_AI", local.getKey_bubble_guide_global_ai());
            SpUtils.putPreference(AppTranslator.application, "real_time_translate", local.getKey_bubble_guide_realtime());
            SpUtils.putPreference(AppTranslator.application, "bubble_guide_global_translation", local.getKey_bubble_guide_global_translation());
            SpUtils.putPreference(AppTranslator.application, "PAINT_WIDTH_NEW", local.getKey_paint_width());
            SpUtils.putPreference(AppTranslator.application, "global_from_lang_code", local.getKey_global_from_lang_code());
            SpUtils.putPreference(AppTranslator.application, "global_to_lang_code", local.getKey_global_to_lang_code());
            SpUtils.putPreference(AppTranslator.application, "realtime_guide", local.isKey_bubble_realtime_first());
            SpUtils.putPreference(AppTranslator.application, "real_time_history", local.isKey_bubble_realtime_history());

            // Copied into fresh lists so the filtering and retiming below never touch the lists
            // owned by the decoded object; null or empty input leaves an empty list.
            List<ChatBean> savedConversations = local.getConversationHistorys();
            List<ChatBean> conversationlist = new ArrayList<>();
            LogUtil2.logInfo("BackupHandlerImpl", "onRestore() called.data133 ");
            if (savedConversations != null && savedConversations.size() > 0) {
                conversationlist.addAll(savedConversations);
            }
            LogUtil2.logInfo("BackupHandlerImpl", "onRestore() called.data1 ");
            List<ChatBean> savedVoices = local.getVoiceHistorys();
            List<ChatBean> voilist = new ArrayList<>();
            if (savedVoices != null && savedVoices.size() > 0) {
                voilist.addAll(savedVoices);
            }

            List<TranslateBean> savedTranslations = local.getTranslateHistorys();
            List<TranslateBean> textlist = new ArrayList<>();
            // Translations are inserted in reverse of their backed-up order; onInitBackup keeps
            // the order in which loadAllTranslates delivered them.
            if (savedTranslations != null) {
                textlist.addAll(savedTranslations);
                Collections.reverse(textlist);
            }
            LogUtil2.logInfo("BackupHandlerImpl", "conversationlist " + conversationlist);
            List<RealTimeBean> realTimeHistory = local.getRealTimeHistory();
            List<RealTimeBean> realTimeHistoryList = new ArrayList<>();
            // Each real-time entry is rebuilt field by field into a new RealTimeBean, so only the
            // twelve listed fields reach the database; any other field of the decoded bean is left
            // at its default.
            if (realTimeHistory != null) {
                for (int i = 0; i < realTimeHistory.size(); i++) {
                    RealTimeBean realTimeBean = realTimeHistory.get(i);
                    RealTimeBean copy = new RealTimeBean();
                    copy.setId(realTimeBean.getId());
                    copy.setTitle(realTimeBean.getTitle());
                    copy.setFromLanCode(realTimeBean.getFromLanCode());
                    copy.setToLanCode(realTimeBean.getToLanCode());
                    copy.setOriginText(realTimeBean.getOriginText());
                    copy.setTranslateText(realTimeBean.getTranslateText());
                    copy.setDate(realTimeBean.getDate());
                    copy.setRecordPath(realTimeBean.getRecordPath());
                    copy.setExportTextPath(realTimeBean.getExportTextPath());
                    copy.setExportRecordPath(realTimeBean.getExportRecordPath());
                    copy.setRecorded(realTimeBean.isRecorded());
                    copy.setRecordDuration(realTimeBean.getRecordDuration());
                    realTimeHistoryList.add(copy);
                }

            }
            LogUtil2.logInfo("BackupHandlerImpl", "realTimeHistory :" + realTimeHistory);
            List<RealTimeDetailBean> realTimeDetailHistory = local.getRealTimeDetailHistory();
            ArrayList<RealTimeDetailBean> realTimeDetailHistoryList = new ArrayList<>();
            if (realTimeDetailHistory != null) {
                // Same field-by-field rebuild for detail rows, keeping parentId so each row still
                // links to its real-time entry.
                for (int i = 0; i < realTimeDetailHistory.size(); i++) {
                    RealTimeDetailBean realTimeHistoryDetail = realTimeDetailHistory.get(i);
                    RealTimeDetailBean realTimeDetailBean = new RealTimeDetailBean();
                    realTimeDetailBean.setParentId(realTimeHistoryDetail.getParentId());
                    realTimeDetailBean.setId(realTimeHistoryDetail.getId());
                    realTimeDetailBean.setOriginText(realTimeHistoryDetail.getOriginText());
                    realTimeDetailBean.setTranslateText(realTimeHistoryDetail.getTranslateText());
                    realTimeDetailBean.setStartTime(realTimeHistoryDetail.getStartTime());
                    realTimeDetailBean.setEndTime(realTimeHistoryDetail.getEndTime());
                    realTimeDetailBean.setDate(realTimeHistoryDetail.getDate());
                    realTimeDetailHistoryList.add(realTimeDetailBean);
                }
            }
            LogUtil2.logInfo("BackupHandlerImpl", "realTimeDetailHistory :" + realTimeDetailHistory);
            boolean realTimeIsEmpty = realTimeHistoryList.isEmpty();
            // The latch count must equal the number of insert calls started below. Translations,
            // chats and voice chats always give 3. The two real-time inserts run only when
            // real-time history is non-empty, giving 5. Each callback counts down once per call.
            int countLatch = realTimeIsEmpty?3:5;
            final CountDownLatch latch = new CountDownLatch(countLatch);
            // Inserts translations asynchronously; success and failure both count down, so a
            // failed insert does not stall the await.
            DataManager.getInstance().insertTranslates(
                    textlist,new DataManager.InsertCallback() {
                        @Override
                        public <T> void onDataAdded(T data) {
                            latch.countDown();
                        }

                        @Override
                        public void onDataAddFail() {
                            latch.countDown();

                        }
                    }
            );
            String left = AppTranslator.application.getString(R.string.conv_default_item_chinese_text);
            String right = AppTranslator.application.getString(R.string.conv_default_item_english_text);
            // Built from the same resources and arguments as in onInitBackup; any restored chat
            // equal to it is treated as the built-in default entry and dropped.
            ChatBean chatBean = new ChatBean(left, right, 0,
                    1, 0, "zh-CHS", "en");
            // Removes every default entry and stamps the rest with increasing times. Three kept
            // chats starting at T get T, T+1 and T+2, which keeps their list order and gives each
            // a distinct time.
            Iterator<ChatBean> iterator = conversationlist.iterator();
            long currentTimeMillis = System.currentTimeMillis();
            while (iterator.hasNext()) {
                ChatBean value = iterator.next();
                if (value.equals(chatBean)) {
                    iterator.remove();
                } else {
                    value.setTime(currentTimeMillis);
                    currentTimeMillis++;
                }
            }
            Iterator<ChatBean> voiceIterator = voilist.iterator();
            // The clock is read again for voice chats, so their stamps start afresh rather than
            // following the conversation stamps.
            currentTimeMillis = System.currentTimeMillis();
            while (voiceIterator.hasNext()) {
                ChatBean value = voiceIterator.next();
                if (value.equals(chatBean)) {
                    voiceIterator.remove();
                } else {
                    value.setTime(currentTimeMillis);
                    currentTimeMillis++;
                }
            }
            DataManager.getInstance().insertChats(conversationlist,new DataManager.InsertCallback() {
                @Override
                public void onDataAddFail() {
                    latch.countDown();
                }

                @Override
                public <T> void onDataAdded(T data) {
                    latch.countDown();
                }
            });
            DataManager.getInstance().insertChatList(voilist,new DataManager.InsertCallback() {
                @Override
                public void onDataAddFail() {
                    latch.countDown();
                }

                @Override
                public <T> void onDataAdded(T data) {
                    latch.countDown();
                }
            });
            // Detail rows are inserted only together with their parent real-time entries; details
            // without parents are not inserted.
            if(!realTimeIsEmpty){
                DataManager.getInstance().insertRealTimes(realTimeHistoryList,new DataManager.InsertCallback() {
                    @Override
                    public void onDataAddFail() {
                        latch.countDown();
                    }

                    @Override
                    public <T> void onDataAdded(T data) {
                        latch.countDown();
                    }
                });
                // The false argument is passed through to insertRealTimeDetails unchanged.
                DataManager.getInstance().insertRealTimeDetails(realTimeDetailHistoryList,false,new DataManager.InsertCallback() {
                    @Override
                    public void onDataAddFail() {
                        latch.countDown();
                    }
                    @Override
                    public <T> void onDataAdded(T data) {
                        latch.countDown();
                    }
                });
            }
            // Waits for all 3 or 5 countdowns before reporting completion; an interruption ends
            // the wait early and the method still reports success.
            try {
                latch.await();
            } catch (Exception e) {
            }
        }
        // Reached whether or not the payload decoded, so the service always gets a result.
        resultCallBack.onFinish(1);
        SpUtils.putPreference(AppTranslator.application, "back_up_easy", true);
    }

    /**
     * Reports a single sub-module config built from moduleId and moduleName, with support code 1.
     */
    @Override
    public void onGetConfigForBackup(BackupConfigCallback backupConfigCallback) {
        LogUtil2.logInfo("BackupHandlerImpl", "upload onGetConfigForBackup 1");
        ArrayList<SubModuleBackupConfig> subModuleBackupConfigList = new ArrayList<>();
            subModuleBackupConfigList.add(new SubModuleBackupConfig.Builder()
                    .setModuleId(moduleId)
                    .setBizTag("WP_TRANSLATOR")
                    .setModuleName(moduleName)
                    .setSupportCode(1)
                    .setPkgName("com.vivo.translator")
                    .build());
        backupConfigCallback.onConfigFinish(subModuleBackupConfigList);
        LogUtil2.logInfo("BackupHandlerImpl", "upload onGetConfigForBackup 2");
    }

    /**
     * Echoes the requested module id with this handler's name and support code 1; it does not
     * check the id against this.moduleId.
     */
    @Override
    public void onGetConfigForRestore(int moduleId, DataSummaryInfo dataSummaryInfo, RestoreConfigCallback restoreConfigCallback) {
        LogUtil2.logInfo("BackupHandlerImpl", "download onGetConfigForRestore 1");
        SubModuleRestoreConfig subModuleRestoreConfig = new SubModuleRestoreConfig.Builder()
                .setModuleId(moduleId)
                .setModuleName(moduleName)
                .setSupportCode(1)
                .build();
        restoreConfigCallback.onConfigFinish(subModuleRestoreConfig);
        LogUtil2.logInfo("BackupHandlerImpl", "download onGetConfigForRestore 2");
    }

    /**
     * Offers for download only the attachments whose absolute path does not yet exist on this
     * device. Calls for another module id get no callback.
     */
    @Override
    public void onGetDownloadAttachmentInRestore(int moduleId, List<AttachmentInfo> attachmentInfoList, RestoreAttachmentInfoCallback restoreAttachmentInfoCallback) {
        LogUtil2.logInfo("BackupHandlerImpl", "download onGetDownloadAttachmentInRestore 1");
        if(moduleId == this.moduleId) {
            // Filters a copy so the caller's list is left untouched.
            List<AttachmentInfo> downloadAttachmentList = new ArrayList<>(attachmentInfoList);
            Iterator<AttachmentInfo> iterator = downloadAttachmentList.iterator();
            while (iterator.hasNext()) {
                AttachmentInfo attachmentInfo = iterator.next();
                String path = attachmentInfo.getAttachmentAbsPath();
                File file = new File(path);
                // An existing file at the same path counts as already restored and is skipped.
                if (file.exists()) {
                    iterator.remove();
                }
            }
            restoreAttachmentInfoCallback.onAttachmentInfoFinish(downloadAttachmentList);
        }
        LogUtil2.logInfo("BackupHandlerImpl", "download onGetDownloadAttachmentInRestore 2");
    }

    /**
     * Builds the backup summary and, as a side effect, refreshes attachmentFiles for the upload
     * step. A call for another module id reports null.
     */
    @Override
    public void onGetSummaryForBackup(int moduleId, BackupDataSummaryCallback backupDataSummaryCallback) {
        LogUtil2.logInfo("BackupHandlerImpl", "upload onGetSummaryForBackup 1 moduleId = " + moduleId);
        DataSummaryInfo dataSummaryInfo = null;
        if(moduleId == this.moduleId) {
            DataCompatInfo dataCompatInfo = new DataCompatInfo.Builder()
                    .setResolveVersion(40000)
                    .setMinRsvVerWhenRestore(1000)
                    .setAppVerCode(45700)
                    .build();
            // A fresh list is made each time, so files gone since an earlier summary are not
            // offered again.
            realtimeDir = AppTranslator.application.getExternalFilesDir("realtime");
            attachmentFiles = new ArrayList<>();
            CacheSizeCalculator.collectFiles(realtimeDir,attachmentFiles);
            boolean hasAttachment = !attachmentFiles.isEmpty();
            // The reported size comes from CacheSizeCalculator, apart from the file walk above;
            // the data count is fixed at 2.
            long dataSize = CacheSizeCalculator.getCacheSize(AppTranslator.application);
            dataSummaryInfo = new DataSummaryInfo.Builder()
                    .setModuleId(this.moduleId)
                    .setHasAttachment(hasAttachment)
                    .setDataCount(2)
                    .setDataSize(dataSize)
                    .setDataCompatInfo(dataCompatInfo)
                    .build();
        }
        backupDataSummaryCallback.onDataSummaryFinish(dataSummaryInfo);
        LogUtil2.logInfo("BackupHandlerImpl", "upload onGetSummaryForBackup 2");
    }

    /**
     * Turns each file found by the last summary into an AttachmentInfo with its name, absolute
     * path and length, then hands the list to the callback.
     */
    @Override
    public void onGetUploadAttachmentInBackup(int moduleId, BackupAttachmentInfoCallback backupAttachmentInfoCallback) {
        LogUtil2.logInfo("BackupHandlerImpl", "upload onGetUploadAttachmentInBackup");
        // Without a prior summary, or with no files, the method returns before invoking the
        // callback.
        if(attachmentFiles == null || attachmentFiles.isEmpty()){
            return;
        }
        ArrayList<AttachmentInfo> attachmentInfoList = new ArrayList<>();
        this.attachmentFiles.forEach(file -> addAttachment(attachmentInfoList,file));
        backupAttachmentInfoCallback.onAttachmentFinish(attachmentInfoList);
    }

    /**
     * Builds the backup payload: it copies preferences into a new EasyShareData, loads five
     * history datasets in parallel, and blocks until all five loads have called back. It then
     * serialises the object into dataBytes for onBackup to stream and reports success.
     */
    @Override
    public void onInitBackup(int moduleId, ResultCallBack resultCallBack) {
        LogUtil2.logInfo("BackupHandlerImpl", "upload onInitBackup 1" + Thread.currentThread().getName());
        EasyShareData local = new EasyShareData();
        backupState = 0;
        // Each getPreference result is cast to the type of its default value, so a stored value of
        // another type under the same key fails with ClassCastException.
        local.setPerMisson_READ_MEDIA_AUDIO((Boolean) SpUtils.getPreference(AppTranslator.application, "android.permission.READ_MEDIA_AUDIO", false));
        local.setKey_auto_play((Boolean) SpUtils.getPreference(AppTranslator.application, "key_auto_play", false));
        local.setPlayback_speed((Float) SpUtils.getPreference(AppTranslator.application, "playback_speed", 1.0f));
        local.setKey_broadcast_config_sound((Integer) SpUtils.getPreference(AppTranslator.application, "key_broadcast_config_sound", 0));
        local.setKey_broadcast_config_value((String) SpUtils.getPreference(AppTranslator.application, "key_broadcast_config_value", ""));
        local.setPerMisson_READ_MEDIA_IMAGES((Boolean) SpUtils.getPreference(AppTranslator.application, Manifest.permission.READ_MEDIA_IMAGES, false));
        local.setBUBBLE_GUIDE_PLAYSETTING((Boolean) SpUtils.getPreference(AppTranslator.application, "BUBBLE_GUIDE_PLAYSETTING", false));
        local.setKEY_BILINGUAL_CONTRAS_GUIDE((Boolean) SpUtils.getPreference(AppTranslator.application, "BILINGUAL_CONTRAS_GUIDE", false));
        local.setKEY_BUBBLE_GUIDE_PLAYSETTING_CONVERSATION((Boolean) SpUtils.getPreference(AppTranslator.application, "BUBBLE_GUIDE_PLAYSETTING_CONVERSATION", false));
        local.setText_left_language((String) SpUtils.getPreference(AppTranslator.application, "text_left_language", ""));
        local.setText_right_language((String) SpUtils.getPreference(AppTranslator.application, "text_right_language", ""));
        local.setConv_left_language((String) SpUtils.getPreference(AppTranslator.application, "conv_left_language", ""));
        local.setConv_right_language((String) SpUtils.getPreference(AppTranslator.application, "conv_right_language", ""));
        local.setRealtime_left_language((String) SpUtils.getPreference(AppTranslator.application, "real_time_left_language", ""));
        local.setRealtime_right_language((String) SpUtils.getPreference(AppTranslator.application, "real_time_right_language", ""));
        // PART_TRANSLATION_GUIDE defaults to true, while the other boolean flags here default to
        // false.
        local.setKey_part_translation_guide((Boolean) SpUtils.getPreference(AppTranslator.application, "PART_TRANSLATION_GUIDE", true));

        local.setJovi_dish_first_use(PrefsUtil.getBoolean2("jovi_dish_first_use", false));

        local.setKey_bubble_guide_global_ai((Boolean) SpUtils.getPreference(AppTranslator.application, "bubble_guide_global_AI", false));
        local.setKey_bubble_guide_realtime((Boolean) SpUtils.getPreference(AppTranslator.application, "real_time_translate", false));
        local.setKey_bubble_guide_global_translation((Boolean) SpUtils.getPreference(AppTranslator.application, "bubble_guide_global_translation", false));
        local.setKey_paint_width((Integer) SpUtils.getPreference(AppTranslator.application, "PAINT_WIDTH_NEW", 32));
        local.setKey_global_from_lang_code((String) SpUtils.getPreference(AppTranslator.application, "global_from_lang_code", "auto"));
        local.setKey_global_to_lang_code((String) SpUtils.getPreference(AppTranslator.application, "global_to_lang_code", "zh-CHS"));
        local.setKey_bubble_realtime_first((Boolean) SpUtils.getPreference(AppTranslator.application, "realtime_guide", false));
        local.setKey_bubble_realtime_history((Boolean) SpUtils.getPreference(AppTranslator.application, "real_time_history", false));

        // One countdown for each of the five load callbacks below; each callback counts down even
        // when its data is null, so the await ends once all five have answered.
        final CountDownLatch latch = new CountDownLatch(5);
           String left = AppTranslator.application.getString(R.string.conv_default_item_chinese_text);
           String right = AppTranslator.application.getString(R.string.conv_default_item_english_text);
           // Equality with this bean marks the built-in default chat, which is left out of the
           // backup.
           ChatBean chatBean = new ChatBean(left, right, 0,
                   1, 0, "zh-CHS", "en");
            DataManager.getInstance().loadAllChatsCallback(new DataManager.LoadCallback() {

                @Override
                public <T> void onDataLoaded(T dataT) {
                    List<ChatBean> modelList1 = (List<ChatBean>) dataT;
                    if (modelList1 != null) {
                        // Only the first element is checked here, whereas restore removes matching
                        // entries at any position.
                        if (!modelList1.isEmpty() && modelList1.get(0).equals(chatBean)) {
                            modelList1.remove(0);
                        }
                        local.setConversationHistorys(modelList1);
                    }
                    latch.countDown();
                }
            });
            //翻译历史记录
            DataManager.getInstance().loadAllTranslates(new DataManager.LoadCallback() {
                // Null data leaves the translate history unset on the payload, and it is then left
                // out of the JSON.
                @Override
                public <T> void onDataLoaded(T dataT) {
                    List<TranslateBean> modelList1 = (List<TranslateBean>) dataT;
                    if (modelList1 != null) {
                        local.setTranslateHistorys(modelList1);
                    }
                    latch.countDown();
                }

                @Override
                public void onProgressUpdate(Integer progress) {

                }
            });
            // Voice chats get the same first-element default filtering as conversation chats.
            DataManager.getInstance().loadChatLists(new DataManager.LoadCallback() {
                @Override
                public <T> void onDataLoaded(T dataT) {
                    List<ChatBean> modelList1 = (List<ChatBean>) dataT;
                    if (modelList1 != null) {
                        if (!modelList1.isEmpty() && modelList1.get(0).equals(chatBean)) {
                            modelList1.remove(0);
                        }
                        local.setVoiceHistorys(modelList1);
                    }
                    latch.countDown();
                }
            });
            //实时记录历史
            DataManager.getInstance().loadRealTimes(new DataManager.LoadCallback() {
                @Override
                public <T> void onDataLoaded(T dataT) {
                    List<RealTimeBean> modelList1 = (List<RealTimeBean>) dataT;
                    if (modelList1 != null) {
                        local.setRealTimeHistory(modelList1);
                    }
                    latch.countDown();
                }
            });
            //获取实时记录详细：
            DataManager.getInstance().loadRealTimeDetails(new DataManager.LoadCallback() {
                @Override
                public <T> void onDataLoaded(T dataT) {
                    List<RealTimeDetailBean> modelList1 = (List<RealTimeDetailBean>) dataT;
                    if (modelList1 != null) {
                        local.setRealTimeDetailHistory(modelList1);
                    }
                    latch.countDown();
                }
            });
        // An interruption ends the wait early, so the payload may be serialised with some lists
        // still unset.
        try {
            latch.await();
        } catch (InterruptedException e) {
        }
        Gson gson = new GsonBuilder().create();
        // Encoded with the platform default charset, the same charset that restore decodes with.
        byte[] bis = gson.toJson(local).getBytes();
        // Replacing dataBytes without touching backupPosition relies on the position having been
        // reset by the last completed or failed onBackup.
        dataBytes = bis;
        resultCallBack.onFinish(1);
        LogUtil2.logInfo("BackupHandlerImpl", "upload onInitBackup 2");
    }

    /**
     * Starts a new restore with an empty buffer, dropping anything left over from an earlier
     * restore.
     */
    @Override
    public void onInitRestore(int moduleId, ResultCallBack resultCallBack) {
        LogUtil2.logInfo("BackupHandlerImpl", "download onInitRestore 1");
        outputBuffer = new ByteArrayOutputStream();
        resultCallBack.onFinish(1);
        LogUtil2.logInfo("BackupHandlerImpl", "download onInitRestore 2");
    }

    /**
     * Appends one incoming chunk to outputBuffer for this module. Chunks for other module ids are
     * ignored, and a length of -1 adds nothing.
     */
    @Override
    public void onRestore(int moduleId, byte[] writeBytes, int offset, int length) {
        LogUtil2.logInfo("BackupHandlerImpl", "download onRestore 1");
        if(moduleId == this.moduleId) {
            // Creates the buffer lazily, so chunks are still collected if onInitRestore was not
            // called first.
            if (outputBuffer == null) {
                outputBuffer = new ByteArrayOutputStream();
            }
            if (length != -1) {
                outputBuffer.write(writeBytes,offset,length);
            }
            // Logs the whole accumulated buffer as text on every chunk, not just the new bytes.
            LogUtil2.logInfo("BackupHandlerImpl", "download onRestore mRestoreDataBytesBos = " + outputBuffer.toString());
        }
        LogUtil2.logInfo("BackupHandlerImpl", "download onRestore 2");
    }

    /**
     * Records one file's name, absolute path and current length into the list; the path is what
     * onGetDownloadAttachmentInRestore later tests for existence.
     */
    private void addAttachment(ArrayList<AttachmentInfo> attachmentInfoList, File subFile) {
        currentAttachment = new AttachmentInfo();
        currentAttachment.setAttachmentName(subFile.getName());
        currentAttachment.setAttachmentAbsPath(subFile.getAbsolutePath());
        currentAttachment.setAttachmentSize(subFile.length());
        attachmentInfoList.add(currentAttachment);
    }
}
