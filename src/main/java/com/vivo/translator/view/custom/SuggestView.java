/*
 * List of suggestion words backed by a SuggestAdapter. setSuggests replaces the adapter's items
 * and scrolls a non-empty list back to the top. A tapped row's SuggestBean is passed, with its
 * position, to the SuggestCallback if one is set.
 */
package com.vivo.translator.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.chat.list.SuggestAdapter;
import app.AppTranslator;
import app.util.LogUtil2;

import com.vivo.translator.R;
import com.vivo.translator.model.bean.SuggestBean;
import com.vivo.translator.ui.custom.NestedListView;

import java.util.List;

public class SuggestView extends ConstraintLayout {
   private String logTag = "SuggestView";
   private NestedListView listView;
   private SuggestCallback callback;
   private SuggestAdapter adapter;

   public SuggestView(Context context) {
       this(context, null);
   }

   public SuggestView(Context context, AttributeSet attrs) {
       this(context, attrs, 0);
   }

   public SuggestView(Context context, AttributeSet attrs, int defStyle) {
       super(context, attrs, defStyle);
       initView();
   }

   private void initView() {
      LayoutInflater.from(getContext()).inflate(R.layout.view_suggest, this, true);

      listView = findViewById(R.id.lv_suggest);
      // The adapter is built with the application context, not this view's context.
      adapter = new SuggestAdapter(AppTranslator.application);
      listView.setAdapter(adapter);
      listView.setOnItemClickListener((parent, view, position, id) -> onItemClick(parent, view, position, id));
   }

   /**
    * 联想词item点击事件
    */
   private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // The item is cast to SuggestBean, so the adapter must hold only SuggestBean items. It is
      // looked up even when no callback is set.
      SuggestBean item = (SuggestBean)adapter.getItem(position);
      if (callback != null) {
         callback.onSuggestClick(position, item);
      }
   }

   /**
    * 设置联想词数据
    */
   public void setSuggests(List<SuggestBean> suggests) {
      // The list goes to the adapter first, even when it is null or empty. Scrolling to position 0
      // happens only for a non-empty list, so each new result set starts at its first entry.
      adapter.setItems(suggests);
      if (suggests != null && suggests.size() > 0) {
         LogUtil2.logDebug(logTag, "suggests:" + suggests.toString());
         listView.smoothScrollToPosition(0);
      }
   }

   /**
    * 设置回调
    * @param callback: 回调
    */
   public void setISuggest(SuggestCallback callback) {
      this.callback = callback;
   }

   /**
    * 添加回调方法
    */
   public interface SuggestCallback {
      /**
       * 联想词点击回调
       * @param position: 位置
       * @param suggestBean: 联想词数据
       */
      void onSuggestClick(int position, SuggestBean suggestBean);
   }
}
