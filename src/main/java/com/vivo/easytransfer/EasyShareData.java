/*
 * A serializable container for one bundle of app state: permission and guide-bubble flags,
 * first-use and auto-play flags, a paint width, broadcast settings, a language pair per
 * translation mode, a playback speed and five history lists. Each field is private with a public
 * setter and getter. No field is validated, defaulted or copied, so whatever a caller sets is
 * exactly what gets serialized and what a reader gets back. Several boolean fields have both an
 * is- and a get- accessor over the same field.
 */
package com.vivo.easytransfer;

import com.vivo.translator.model.bean.ChatBean;
import com.vivo.translator.model.bean.RealTimeBean;
import com.vivo.translator.model.bean.RealTimeDetailBean;
import com.vivo.translator.model.bean.TranslateBean;

import java.io.Serializable;
import java.util.List;

/**
 * The class declares no serialVersionUID, so Java serialization computes one from the class
 * structure. Adding, removing or retyping a field changes that value, and a stream written with
 * the earlier structure then fails to read with InvalidClassException.
 */
public class EasyShareData implements Serializable {

    /**
     * 权限申请相关=========start
     */
    private boolean perMisson_READ_MEDIA_IMAGES;
    /**
     * Like every boolean here, this stays false until its setter runs, so a reader cannot tell an
     * unset flag from one set to false.
     */
    private boolean perMisson_READ_MEDIA_AUDIO;
    /**
     * 权限申请相关=========end
     */

    /**
     * Easyshare引导相关=========start
     */
    private boolean BUBBLE_GUIDE_PLAYSETTING;

    /**
     * Each guide-bubble flag is stored on its own, and setting one never touches another.
     */
    private boolean key_bubble_guide_global_translation;
    private boolean key_bubble_guide_global_ai;

    // 局部翻译
    private boolean key_part_translation_guide;

    //实时翻译
    //使用提示
    private boolean key_bubble_guide_realtime;
    //实时翻译历史面气泡
    private boolean key_bubble_realtime_history;
    /**
     * Separate from key_bubble_realtime_history, so the two can hold different values.
     */
    private boolean key_bubble_realtime_first;

    //双语对照引导
    private boolean KEY_BILINGUAL_CONTRAS_GUIDE;

    /**
     * Its accessors sit at the end of the class, away from the other guide flags.
     */
    private boolean KEY_BUBBLE_GUIDE_PLAYSETTING_CONVERSATION;

    /**
     * Easyshare引导相关====================end
     */

    private boolean jovi_dish_first_use;

    private boolean key_auto_play;

    /**
     * An int field reads 0 when it was never set. No range is enforced, so any int, including a
     * negative one, is stored and serialized as given.
     */
    private int key_paint_width;

    /**
     * 播报配置-start
     */
    private int key_broadcast_config_sound;
    /**
     * String fields read null when never set, and their setters accept null, so readers must
     * handle a missing value.
     */
    private String key_broadcast_config_value;
    /**
     * 播报配置- end
     */

    //实时翻译
    private String realtime_left_language;
    /**
     * Each translation mode keeps its own left and right pair, and each side has its own setter,
     * so one side can be filled while the other is still null.
     */
    private String realtime_right_language;

    //对话翻译
    private String conv_left_language;
    private String conv_right_language;

    //文本翻译
    private String text_left_language;
    private String text_right_language;

    //全局语言
    private String key_global_from_lang_code;
    /**
     * The global pair is stored apart from the three mode pairs, and setting it does not change
     * them.
     */
    private String key_global_to_lang_code;

    //播放倍速
    private float playback_speed;

    /**
     * The history lists start as null, not as empty lists. Serializing this object writes every
     * element, so each element's runtime class must implement Serializable or writeObject throws
     * NotSerializableException.
     */
    private List<RealTimeDetailBean> realTimeDetailHistory;

    private List<RealTimeBean> realTimeHistory;

    /**
     * Conversation and voice histories share the ChatBean element type but are held in two
     * separate lists.
     */
    private List<ChatBean> conversationHistorys;

    private List<ChatBean> voiceHistorys;

    private List<TranslateBean> translateHistorys;

    /**
     * Reads 0.0f if setPlayback_speed was never called. The setter stores any float without
     * clamping.
     */
    public float getPlayback_speed() {
        return playback_speed;
    }

    public void setPlayback_speed(float playback_speed) {
        this.playback_speed = playback_speed;
    }

    public String getConv_left_language() {
        return conv_left_language;
    }

    public void setConv_left_language(String conv_left_language) {
        this.conv_left_language = conv_left_language;
    }

    public String getConv_right_language() {
        return conv_right_language;
    }

    public void setConv_right_language(String conv_right_language) {
        this.conv_right_language = conv_right_language;
    }

    public String getKey_global_from_lang_code() {
        return key_global_from_lang_code;
    }

    public void setKey_global_from_lang_code(String key_global_from_lang_code) {
        this.key_global_from_lang_code = key_global_from_lang_code;
    }

    public String getKey_global_to_lang_code() {
        return key_global_to_lang_code;
    }

    public void setKey_global_to_lang_code(String key_global_to_lang_code) {
        this.key_global_to_lang_code = key_global_to_lang_code;
    }

    public String getText_left_language() {
        return text_left_language;
    }

    public void setText_left_language(String text_left_language) {
        this.text_left_language = text_left_language;
    }

    public String getText_right_language() {
        return text_right_language;
    }

    public void setText_right_language(String text_right_language) {
        this.text_right_language = text_right_language;
    }

    public String getRealtime_left_language() {
        return realtime_left_language;
    }

    public void setRealtime_left_language(String realtime_left_language) {
        this.realtime_left_language = realtime_left_language;
    }

    public String getRealtime_right_language() {
        return realtime_right_language;
    }

    public void setRealtime_right_language(String realtime_right_language) {
        this.realtime_right_language = realtime_right_language;
    }

    public boolean isPerMisson_READ_MEDIA_IMAGES() {
        return perMisson_READ_MEDIA_IMAGES;
    }

    public void setPerMisson_READ_MEDIA_IMAGES(boolean perMisson_READ_MEDIA_IMAGES) {
        this.perMisson_READ_MEDIA_IMAGES = perMisson_READ_MEDIA_IMAGES;
    }

    public boolean isPerMisson_READ_MEDIA_AUDIO() {
        return perMisson_READ_MEDIA_AUDIO;
    }

    public void setPerMisson_READ_MEDIA_AUDIO(boolean perMisson_READ_MEDIA_AUDIO) {
        this.perMisson_READ_MEDIA_AUDIO = perMisson_READ_MEDIA_AUDIO;
    }

    public boolean isBUBBLE_GUIDE_PLAYSETTING() {
        return BUBBLE_GUIDE_PLAYSETTING;
    }

    public void setBUBBLE_GUIDE_PLAYSETTING(boolean BUBBLE_GUIDE_PLAYSETTING) {
        this.BUBBLE_GUIDE_PLAYSETTING = BUBBLE_GUIDE_PLAYSETTING;
    }

    public boolean isKey_bubble_guide_global_translation() {
        return key_bubble_guide_global_translation;
    }

    public void setKey_bubble_guide_global_translation(boolean key_bubble_guide_global_translation) {
        this.key_bubble_guide_global_translation = key_bubble_guide_global_translation;
    }

    /**
     * Returns the same field as isKey_bubble_guide_global_translation, so the two accessors always
     * agree.
     */
    public boolean getKey_bubble_guide_global_translation() {
        return key_bubble_guide_global_translation;
    }

    public boolean isKey_bubble_guide_global_ai() {
        return key_bubble_guide_global_ai;
    }

    public void setKey_bubble_guide_global_ai(boolean key_bubble_guide_global_ai) {
        this.key_bubble_guide_global_ai = key_bubble_guide_global_ai;
    }

    /**
     * Reads the same field as isKey_bubble_guide_global_ai.
     */
    public boolean getKey_bubble_guide_global_ai() {
        return key_bubble_guide_global_ai;
    }

    public boolean isKey_part_translation_guide() {
        return key_part_translation_guide;
    }

    public void setKey_part_translation_guide(boolean key_part_translation_guide) {
        this.key_part_translation_guide = key_part_translation_guide;
    }

    /**
     * Reads the same field as isKey_part_translation_guide.
     */
    public boolean getKey_part_translation_guide() {
        return key_part_translation_guide;
    }

    public boolean isKey_bubble_guide_realtime() {
        return key_bubble_guide_realtime;
    }

    public void setKey_bubble_guide_realtime(boolean key_bubble_guide_realtime) {
        this.key_bubble_guide_realtime = key_bubble_guide_realtime;
    }

    /**
     * Reads the same field as isKey_bubble_guide_realtime.
     */
    public boolean getKey_bubble_guide_realtime() {
        return key_bubble_guide_realtime;
    }

    public boolean isKey_bubble_realtime_history() {
        return key_bubble_realtime_history;
    }

    public void setKey_bubble_realtime_history(boolean key_bubble_realtime_history) {
        this.key_bubble_realtime_history = key_bubble_realtime_history;
    }

    public boolean isKey_bubble_realtime_first() {
        return key_bubble_realtime_first;
    }

    public void setKey_bubble_realtime_first(boolean key_bubble_realtime_first) {
        this.key_bubble_realtime_first = key_bubble_realtime_first;
    }

    public boolean isJovi_dish_first_use() {
        return jovi_dish_first_use;
    }

    public void setJovi_dish_first_use(boolean jovi_dish_first_use) {
        this.jovi_dish_first_use = jovi_dish_first_use;
    }

    /**
     * Reads the same field as isJovi_dish_first_use.
     */
    public boolean getJovi_dish_first_use() {
        return jovi_dish_first_use;
    }

    public boolean isKey_auto_play() {
        return key_auto_play;
    }

    public void setKey_auto_play(boolean key_auto_play) {
        this.key_auto_play = key_auto_play;
    }

    public int getKey_paint_width() {
        return key_paint_width;
    }

    public void setKey_paint_width(int key_paint_width) {
        this.key_paint_width = key_paint_width;
    }

    public int getKey_broadcast_config_sound() {
        return key_broadcast_config_sound;
    }

    public void setKey_broadcast_config_sound(int key_broadcast_config_sound) {
        this.key_broadcast_config_sound = key_broadcast_config_sound;
    }

    public String getKey_broadcast_config_value() {
        return key_broadcast_config_value;
    }

    public void setKey_broadcast_config_value(String key_broadcast_config_value) {
        this.key_broadcast_config_value = key_broadcast_config_value;
    }

    /**
     * Returns the stored list itself, so a caller's edits to it change this object's contents too.
     */
    public List<RealTimeDetailBean> getRealTimeDetailHistory() {
        return realTimeDetailHistory;
    }

    /**
     * Keeps the caller's reference without copying, and null is accepted.
     */
    public void setRealTimeDetailHistory(List<RealTimeDetailBean> realTimeDetailHistory) {
        this.realTimeDetailHistory = realTimeDetailHistory;
    }

    public List<RealTimeBean> getRealTimeHistory() {
        return realTimeHistory;
    }

    public void setRealTimeHistory(List<RealTimeBean> realTimeHistory) {
        this.realTimeHistory = realTimeHistory;
    }

    public List<ChatBean> getConversationHistorys() {
        return conversationHistorys;
    }

    /**
     * Replaces only the conversation list and leaves voiceHistorys as it was.
     */
    public void setConversationHistorys(List<ChatBean> conversationHistorys) {
        this.conversationHistorys = conversationHistorys;
    }

    public List<ChatBean> getVoiceHistorys() {
        return voiceHistorys;
    }

    public void setVoiceHistorys(List<ChatBean> voiceHistorys) {
        this.voiceHistorys = voiceHistorys;
    }

    public List<TranslateBean> getTranslateHistorys() {
        return translateHistorys;
    }

    public void setTranslateHistorys(List<TranslateBean> translateHistorys) {
        this.translateHistorys = translateHistorys;
    }

    /**
     * Reads a flag that is false by default, like the other guide flags.
     */
    public boolean isKEY_BILINGUAL_CONTRAS_GUIDE() {
        return KEY_BILINGUAL_CONTRAS_GUIDE;
    }

    public void setKEY_BILINGUAL_CONTRAS_GUIDE(boolean KEY_BILINGUAL_CONTRAS_GUIDE) {
        this.KEY_BILINGUAL_CONTRAS_GUIDE = KEY_BILINGUAL_CONTRAS_GUIDE;
    }

    public boolean isKEY_BUBBLE_GUIDE_PLAYSETTING_CONVERSATION() {
        return KEY_BUBBLE_GUIDE_PLAYSETTING_CONVERSATION;
    }

    /**
     * Stores the value as given and has no effect on BUBBLE_GUIDE_PLAYSETTING, which is a separate
     * field.
     */
    public void setKEY_BUBBLE_GUIDE_PLAYSETTING_CONVERSATION(boolean KEY_BUBBLE_GUIDE_PLAYSETTING_CONVERSATION) {
        this.KEY_BUBBLE_GUIDE_PLAYSETTING_CONVERSATION = KEY_BUBBLE_GUIDE_PLAYSETTING_CONVERSATION;
    }
}
