/*
 * One selectable entry in a list of camera models: an icon, a label and a dot, inflated from
 * camera_model_item. onTouchEvent handles presses itself. A down gives the icon and text the
 * pressed look, and an up within 40 dp of that down reports the item's CameraModel through
 * SelectCallback. Any other ending restores the visuals to the stored selected state. setSelected
 * animates the icon between 34 and 48 dp, shows or hides the dot, and switches the label between
 * marquee and end ellipsis. The static lastClickTime is shared by all instances, so taps on
 * different items within 200 ms are throttled together.
 */
package com.vivo.camerascan.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.camerascan.R;
import com.vivo.camerascan.utils.DensityUtils;
import com.vivo.camerascan.utils.Logger;
import com.vivo.camerascan.utils.ViewUtils;

import model.CameraModel;

public class ModelItemView extends LinearLayout {

  private TextView modelText;
  private ImageView modelImage;
  private ImageView pointImage;
  private RelativeLayout buttonLayout;
  private CameraModel model;
  private boolean selected;
  /**
   * Separate from View's own clickable flag; the overridden setClickable writes only this field.
   */
  private boolean clickable;
  private SelectCallback selectCallback;
  private PointF downPoint;
  private Context context;
  /**
   * Static, so the 200 ms throttle applies across all items, not per item.
   */
  private static long lastClickTime = 0;

  public CameraModel getModel() {
    return model;
  }

  public boolean isClickable() {
    return clickable;
  }

  public boolean isSelected() {
    return selected;
  }

  public ModelItemView(Context context) {
    super(context);
    init(context);
  }

  public ModelItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  private void init(Context context) {
    this.context = context;
    View.inflate(context, R.layout.camera_model_item, this);
    modelImage = findViewById(R.id.camera_model_image);
    ViewUtils.applyStyle(modelImage, 0);
    modelText = findViewById(R.id.camera_model_text);
    pointImage = findViewById(R.id.model_point);
    buttonLayout = findViewById(R.id.button_layout);
    setClickable(true);
    // Runs the shrink animation to 34 dp, hides the dot and sets end ellipsis, so a new item
    // starts unselected.
    setSelected(false);
    modelImage.setClickable(false);
    modelText.setClickable(false);
    LinearLayout.LayoutParams layoutParams =
        new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    layoutParams.setMarginStart(context.getResources().getDimensionPixelSize(R.dimen.model_item_margin_start));
    setLayoutParams(layoutParams);
  }

  private boolean isWithinRadius(float x1, float y1, int redius) {
    // Compares squared lengths, so no square root is needed; e.g. dx 30 and dy 40 give 2500, which
    // passes for any radius of 50 px or more.
    return (x1 * x1 + y1 * y1 <= (redius * redius));
  }

  private boolean shouldHandleClick() {
    long clickTime = System.currentTimeMillis();
    // abs also tolerates a clock that moves backwards. E.g. downs at 1000 and 1150 ms are 150
    // apart, so the second down returns false and the view receives no more events of that
    // gesture.
    if (Math.abs(clickTime - lastClickTime) > 200) {
      lastClickTime = clickTime;
      return true;
    }
    return false;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    Logger.debug("ModelItemView","onTouchEvent: up" + event.getActionMasked());
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        if (!shouldHandleClick()) {
          return false;
        }
        // When the item is not clickable, the down is still consumed, but downPoint stays null, so
        // the up only restores the state.
        if (clickable) {
          downPoint = new PointF(event.getX(), event.getY());
          modelImage.setSelected(true);
          modelText.setSelected(true);
        } else {
          Logger.warn("ModelItemView", "ACTION_DOWN mClickable false");
        }
        break;
      case MotionEvent.ACTION_UP:
        if (downPoint == null) {
          setSelected(selected);
          break;
        }
        float x = event.getX() - downPoint.x;
        float y = event.getY() - downPoint.y;
        int radius = DensityUtils.dp2px(40f);
        if (clickable && isWithinRadius(x, y, radius)) {
          // selectCallback must be set before any tap. This view does not update its own selected
          // state here, so the icon and text keep the pressed look until setSelected is called.
          selectCallback.onSelect(model);
        } else {
          setSelected(selected);
        }
        downPoint = null;
        break;
      // Restores the pressed look directly, without rerunning the size animation.
      case MotionEvent.ACTION_CANCEL:
        downPoint = null;
        modelImage.setSelected(selected);
        modelText.setSelected(selected);
        break;
      case MotionEvent.ACTION_OUTSIDE:
        downPoint = null;
        modelImage.setSelected(selected);
        modelText.setSelected(selected);
        break;
      default:

    }
    // Every action except a throttled down is consumed.
    return true;
  }

  @Override
  public void setClickable(boolean clickable) {
    // super is not called, so View's own clickable flag is left unchanged by this method.
    this.clickable = clickable;
  }

  public void setImage(int modelImageId) {
    modelImage.setImageResource(modelImageId);
  }


  public void setModel(CameraModel model) {
    this.model = model;
  }


  public void setSelectCallback(SelectCallback selectCallback) {
    this.selectCallback = selectCallback;
  }

  public void setSelected(boolean selected) {
    com.vivo.camerascan.utils.Logger.debug("ModelItemView", "setSelected: ");
    modelImage.setSelected(selected);
    if (selected) {
      // Always starts from 34 dp, whatever the current size, so calling it again on a selected
      // item makes the icon snap to 34 dp and grow again. Each step writes the same value to the
      // width and height of the icon's layout params.
      ValueAnimator valueAnimator =
          ValueAnimator.ofInt(DensityUtils.dp2px(34f), DensityUtils.dp2px(48f));// 设置两个int类型的值，可以无限多个，会依次执行
      valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() { // 设置监听器监听值的变化
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
          int currentValue = (Integer) animation.getAnimatedValue();
          ViewGroup.LayoutParams modelImageParams = modelImage.getLayoutParams();
          modelImageParams.width = currentValue;
          modelImageParams.height = currentValue;
          modelImage.setLayoutParams(modelImageParams);
        }
      });
      valueAnimator.setDuration(100); // 设置动画执行的时间
      valueAnimator.start(); // 开始执行动画
    } else {
      ValueAnimator valueAnimator =
          ValueAnimator.ofInt(DensityUtils.dp2px(48f), DensityUtils.dp2px(34f));// 设置两个int类型的值，可以无限多个，会依次执行
      valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() { // 设置监听器监听值的变化
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
          int currentValue = (Integer) animation.getAnimatedValue();
          ViewGroup.LayoutParams modelImageParams = modelImage.getLayoutParams();
          modelImageParams.width = currentValue;
          modelImageParams.height = currentValue;
          modelImage.setLayoutParams(modelImageParams);

        }
      });
      valueAnimator.setDuration(100); // 设置动画执行的时间
      valueAnimator.start(); // 开始执行动画

    }
    pointImage.setVisibility(selected ? VISIBLE : GONE);
    modelText.setSelected(selected);
    this.selected = selected;
    if (selected) {
      // TextView only runs a marquee while it is selected or focused, which the setSelected call
      // just above provides; the scroll repeats 3 times.
      modelText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
      modelText.setMarqueeRepeatLimit(3);
    } else {
      modelText.setEllipsize(TextUtils.TruncateAt.END);
    }

  }

  public void setText(int textId) {
    modelText.setText(context.getText(textId));
  }


  public interface SelectCallback {

    void onSelect(CameraModel model);
  }
}
