/*
 * A single process-wide entry point that routes history operations to one model object per kind of
 * data: translations, real-time sessions, their details, chat lists and chat messages. Each model
 * is created on the first call that needs it, kept in a field and reused after that. clearCache
 * drops the two real-time models so the next call builds new ones. Except for countRealTime,
 * results arrive through the callback interfaces declared at the end, which BaseModel's tasks
 * invoke from onPostExecute.
 */
package data.store;

import com.vivo.translator.model.bean.ChatBean;
import com.vivo.translator.model.bean.RealTimeBean;
import com.vivo.translator.model.bean.RealTimeDetailBean;
import com.vivo.translator.model.bean.TranslateBean;

import java.util.ArrayList;
import java.util.List;

import app.util.LogUtil2;

public class DataManager {

    /**
     * volatile makes a fully built instance visible to other threads that read it in the unlocked
     * check below.
     */
    private static volatile DataManager INSTANCE = null;
    private TranslateHistoryModel translateModel;
    private ChatModel chatListModel;
    private ChatDataModel chatModel;
    private RealTimeModel2 realTimeModel;
    private RealTimeDetailModel realTimeDetailModel;


    public static DataManager getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both passed the outer check from each creating an instance.
        if (INSTANCE == null) {
            synchronized (DataManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DataManager();
                }
            }
        }
        return INSTANCE;
    }

    private DataManager() {}

    public void loadTranslatePage(int translateMode,
                                  int page,
                                  int pageSize,
                                  DataManager.LoadCallback callback) {
        // Every method here uses the same lazy null-check, so a model is built on first use and
        // reused afterwards.
        if (null == this.translateModel) {
            this.translateModel = new TranslateHistoryModel();
        }
        this.translateModel.queryPage(translateMode, page, pageSize, callback);
    }

    public void loadTranslateHistory(int mode, String text, String beanName, LoadCallback callback) {
        if (null == this.translateModel) {
            this.translateModel = new TranslateHistoryModel();
        }
        this.translateModel.queryByOriginAndMode(mode, text, beanName, callback);
    }

    public void deleteTranslateById(int id) {
        if (null == this.translateModel) {
            this.translateModel = new TranslateHistoryModel();
        }
        this.translateModel.deleteByMode(id);
    }

    public void loadAllTranslates(DataManager.LoadCallback callback) {
        if (null == this.translateModel) {
            this.translateModel = new TranslateHistoryModel();
        }
        this.translateModel.queryAll(callback);
    }


    public void insertTranslates(List<TranslateBean> translateBeans,
                                 DataManager.InsertCallback callback) {
        if (null == this.translateModel) {
            this.translateModel = new TranslateHistoryModel();
        }
        this.translateModel.insertAll(translateBeans, callback);
    }

    public void insertTranslate(TranslateBean bean, DataManager.InsertCallback callback) {
        if (null == this.translateModel) {
            this.translateModel = new TranslateHistoryModel();
        }
        this.translateModel.insertBean(bean, callback);
    }

    public void updateTranslate(TranslateBean bean, DataManager.UpdateCallback callback) {
        if (null == this.translateModel) {
            this.translateModel = new TranslateHistoryModel();
        }
        // A null bean is only logged, and the callback is never called.
        if (bean != null){
            LogUtil2.logDebug("DataManager", "updateRepeatHistory: bean = " + bean.toString());
            this.translateModel.updateHistory(bean, callback);
        } else {
            LogUtil2.logDebug("DataManager", "updateRepeatHistory: bean is null");
        }
    }

    public void deleteTranslate(TranslateBean bean) {
        if (null == this.translateModel) {
            this.translateModel = new TranslateHistoryModel();
        }
        // A null bean returns quietly. Otherwise the delete is keyed by mode, origin text and
        // target language code.
        if (bean==null){
            return;
        }
        this.translateModel.deleteHistory(bean.getMode(), bean.getOriginText(), bean.getToLanCode());
    }

    public void loadRealTimePage(int page, int pageSize, DataManager.LoadCallback callback) {
        if (null == this.realTimeModel) {
            this.realTimeModel = new RealTimeModel2();
        }
        this.realTimeModel.queryPage(page, pageSize, callback);
    }

    public void loadRealTimeByText(String text, DataManager.LoadCallback callback) {
        if (null == this.realTimeModel) {
            this.realTimeModel = new RealTimeModel2();
        }
        this.realTimeModel.queryById(text, callback);
    }

    public void loadRealTimes(DataManager.LoadCallback callback) {
        if (null == this.realTimeModel) {
            this.realTimeModel = new RealTimeModel2();
        }
        this.realTimeModel.queryAll(callback);
    }

    public void insertRealTimes(List<RealTimeBean> realTimeBeans, DataManager.InsertCallback callback) {
        if (null == this.realTimeModel) {
            this.realTimeModel = new RealTimeModel2();
        }
        this.realTimeModel.insertAll(realTimeBeans, callback);
    }

    public void insertRealTime(RealTimeBean realTimeBean, DataManager.InsertCallback callback) {
        if (null == this.realTimeModel) {
            this.realTimeModel = new RealTimeModel2();
        }
        this.realTimeModel.insertBean(realTimeBean, callback);
    }

    public void updateRealTime(RealTimeBean realTimeBean, DataManager.UpdateCallback callback) {
        if (null == this.realTimeModel) {
            this.realTimeModel = new RealTimeModel2();
        }
        this.realTimeModel.updateBean(realTimeBean, callback);
    }

    public void deleteRealTime(RealTimeBean realTimeBean, DataManager.DeleteCallback callback) {
        if (null == this.realTimeModel) {
            this.realTimeModel = new RealTimeModel2();
        }
        this.realTimeModel.deleteBean(realTimeBean, callback);
    }

    public int countRealTime(boolean isCount) {
        if (null == this.realTimeModel) {
            this.realTimeModel = new RealTimeModel2();
        }
        // Unlike the other methods, this one returns its result directly instead of through a
        // callback.
        return this.realTimeModel.count(isCount);
    }

    public void loadRealTimeDetailByText(String text, DataManager.LoadCallback callback) {
        if (null == this.realTimeDetailModel) {
            this.realTimeDetailModel = new RealTimeDetailModel();
        }
        this.realTimeDetailModel.queryByParentId(text, callback);
    }

    public void loadRealTimeDetails(DataManager.LoadCallback callback) {
        if (null == this.realTimeDetailModel) {
            this.realTimeDetailModel = new RealTimeDetailModel();
        }
        this.realTimeDetailModel.queryAll(callback);
    }

    public void insertRealTimeDetails(ArrayList<RealTimeDetailBean> detailBeans,
                                      boolean isCache,
                                      DataManager.InsertCallback callback) {
        if (null == this.realTimeDetailModel) {
            this.realTimeDetailModel = new RealTimeDetailModel();
        }
        this.realTimeDetailModel.saveDetails(detailBeans, isCache, callback);
    }

    public void updateRealTimeDetail(RealTimeDetailBean detailBeans,
                                      DataManager.UpdateCallback callback) {
        if (null == this.realTimeDetailModel) {
            this.realTimeDetailModel = new RealTimeDetailModel();
        }
        this.realTimeDetailModel.updateDetail(detailBeans, callback);
    }

    public void deleteRealTimeDetail(String parentId, DataManager.DeleteCallback callback) {
        if (null == this.realTimeDetailModel) {
            this.realTimeDetailModel = new RealTimeDetailModel();
        }
        this.realTimeDetailModel.deleteByParentId(parentId, callback);
    }

    public void deleteRealTimeDetails(ArrayList<RealTimeDetailBean> detailBeans, DeleteCallback callback) {
        if (null == this.realTimeDetailModel) {
            this.realTimeDetailModel = new RealTimeDetailModel();
        }
        this.realTimeDetailModel.deleteByIds(detailBeans, callback);
    }

    /**
     * Chat lists go to chatListModel (ChatModel), while single chat messages go to chatModel
     * (ChatDataModel); these are different models.
     */
    public void insertChatList(List<ChatBean> conversationBeans, DataManager.InsertCallback callback) {
        if (null == this.chatListModel) {
            this.chatListModel = new ChatModel();
        }
        this.chatListModel.insertAll(conversationBeans, callback);
    }

    public void loadChatLists(DataManager.LoadCallback callback) {
        if (null == this.chatListModel) {
            this.chatListModel = new ChatModel();
        }
        this.chatListModel.queryAll(callback);
    }

    public void insertChat(ChatBean chatBean, DataManager.InsertCallback callback) {
        if (null == this.chatModel) {
            this.chatModel = new ChatDataModel();
        }
        this.chatModel.insertChat(chatBean, callback);
    }

    public void insertChats(List<ChatBean> conversationBeans, DataManager.InsertCallback callback) {
        if (null == this.chatModel) {
            this.chatModel = new ChatDataModel();
        }
        this.chatModel.insertChats(conversationBeans, callback);
    }

    public void updateChatMessage(ChatBean selectBean, ChatBean message, DataManager.UpdateCallback callback) {
        if (null == this.chatModel) {
            this.chatModel = new ChatDataModel();
        }
        this.chatModel.updateChat(selectBean, message, callback);
    }

    public void deleteChatMessage(ChatBean bean) {
        if (null == this.chatModel) {
            this.chatModel = new ChatDataModel();
        }
        this.chatModel.deleteChat(bean);
    }

    public void loadAllChatsCallback(DataManager.LoadCallback callback) {
        if (null == this.chatModel) {
            this.chatModel = new ChatDataModel();
        }
        this.chatModel.loadAllChats(callback);
    }

    public void loadChatPageCallback(int page, int pageSize, DataManager.LoadCallback callback) {
        if (null == this.chatModel) {
            this.chatModel = new ChatDataModel();
        }
        // page is passed on as a row offset, not a page number. For example, page 20 and pageSize
        // 10 load rows 21 to 30, newest first.
        this.chatModel.loadChatPage(page, pageSize, callback);
    }

    /**
     * Only the two real-time models are dropped; the translation and chat models stay cached.
     */
    public void clearCache() {
        if (this.realTimeModel != null) {
            this.realTimeModel = null;
        }
        if (this.realTimeDetailModel != null) {
            this.realTimeDetailModel = null;
        }

    }

    /**
     * BaseModel's UpdateTask passes the Integer row count to onDataUpdated and always passes 0 to
     * onDataUpdateFail. The generic T lets each implementer choose the type to cast to.
     */
    public interface UpdateCallback {
        <T> void onDataUpdated(T data);
        void onDataUpdateFail(int errorCode);
    }

    /**
     * InsertTask passes the Integer count of inserted rows to onDataAdded.
     */
    public interface InsertCallback {
        <T> void onDataAdded(T data);
        void onDataAddFail();
    }

    /**
     * QueryTask passes either a List of rows or null to onDataLoaded. The onProgressUpdate default
     * does nothing.
     */
    public interface LoadCallback {
        default void onProgressUpdate(Integer count) {
        }
        <T> void onDataLoaded(final T data);

        /**
         * For callers that wait on a load: the store's query task never calls it, since a failed
         * query reaches onDataLoaded with null.
         */
        default void onDataLoadFail() {
        }
    }

    /**
     * onDataDeleted receives the Integer count of deleted rows. deleteChatMessage passes a null
     * callback, so neither method is called for it.
     */
    public interface DeleteCallback {
        <T> void onDataDeleted(final T data);

        void onDataDeleteFail();

    }

}
