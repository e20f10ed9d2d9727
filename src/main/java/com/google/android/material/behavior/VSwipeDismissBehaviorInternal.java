/*
 * Lets a child of a CoordinatorLayout be swiped sideways and dismissed. onInterceptTouchEvent
 * starts tracking on a down inside the child, then claims the gesture once sideways movement
 * passes the touch slop and exceeds vertical movement. onTouchEvent then moves the child by
 * translationX, damping leftward drags. On up or cancel it passes the velocity to flingDismiss,
 * whose spring either returns the child to 0 or carries it off screen and reports a dismissal. A
 * ViewDragHelper callback offers a second path that clamps left offsets and settles through
 * SettleRunnable. onLayoutChild adds an accessibility dismiss action, and DismissListener hears
 * state changes and dismissals.
 */
package com.google.android.material.behavior;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

public class VSwipeDismissBehaviorInternal<V extends View> 
								extends CoordinatorLayout.Behavior<V> {
    /**
     * Their setters keep both fractions within 0 to 1.
     */
    float alphaStartFraction = 0.0F;
	float alphaEndFraction = 0.5F;
    /**
     * Share of the child's width that the drag callback requires before a slow release counts as
     * dismissal. For example, 0.5 of a 400 px child is 200 px.
     */
    float swipeDistanceRatio = 0.5F;
	

    private final ViewDragHelper.Callback dragCallback;
    DismissListener listener;
    ViewDragHelper dragHelper;

    private float touchSlop; 

    private float lastTouchX;
    private float lastTouchY;
    private float initialTouchX;
    private float initialTouchY;
    /**
     * Last state sent through setDragState, kept so that repeated identical states are not
     * reported again.
     */
    private int dragState;
	// 可滑动关闭的方向，默认为 2
	int swipeDirection;
    
    private VelocityTracker velocityTracker;  // 速度跟踪
    /**
     * tracking is set for a gesture that began inside the child; swiping is set once that gesture
     * has been claimed as a sideways swipe.
     */
    private boolean swiping;
    private boolean tracking;

    private SpringAnimation settleAnimation;
    /**
     * Set on every layout; flingDismiss uses it as the off-screen target.
     */
    private int screenWidth;
    private int maxFlingVelocity;

    private float dragStartOffset = 0.0F;
    /**
     * Set only during requestDisallowInterceptTouchEvent in onViewCaptured; while it is true,
     * onInterceptTouchEvent does not claim the gesture.
     */
    private boolean suppressParentIntercept;  // 抑制父组件拦截．

    public VSwipeDismissBehaviorInternal() {
		dragState =  ViewDragHelper.STATE_IDLE;  //0
		swipeDirection = 2;
		dragCallback = new ViewDragHelper.Callback() {
		private int activePointerId = -1;
		private int startLeft;

		// 有水平速度时按方向判断，否则按拖动距离是否超过阈值判断
		private boolean shouldDismiss(View child, float xVelocity)
		{
			// Directions 0 and 2 dismiss on a rightward fling (leftward
			// in RTL), direction 1 on the opposite one. Any other value never dismisses by
			// velocity.
			if (xVelocity != 0.0F) {
				boolean rtl = ViewCompat.getLayoutDirection(child) == ViewCompat.LAYOUT_DIRECTION_RTL;
				int direction = swipeDirection;
				if (direction == 2) {
					return rtl ? xVelocity < 0.0F : xVelocity > 0.0F;
				}
				if (direction == 0) {
					return rtl ? xVelocity < 0.0F : xVelocity > 0.0F;
				}
				return direction == 1 && (rtl ? xVelocity > 0.0F : xVelocity < 0.0F);
			}
			// Without velocity, distance from the captured start decides. For example, width 400
			// and ratio 0.5 give a threshold of 200, so a release 150 px away returns the child
			// and one 210 px away dismisses it.
			int distance = child.getLeft() - startLeft;
			int threshold = Math.round(child.getWidth() * swipeDistanceRatio);
			return Math.abs(distance) >= threshold;
		}

		// Limits the dragged left edge according to swipeDirection and layout direction. A
		// leftward drag in direction 2 is scaled down instead of clamped.
		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx)
		{
			int layoutDirection = ViewCompat.getLayoutDirection(child);
			byte boundDirection =0;
			// Layout direction 1 is RTL.
			if( layoutDirection == 1){
			 boundDirection=1;
			}else{
				boundDirection=0;
            }
            //最多只能拖动的范围．
			int viewWidth = child.getWidth();
			int leftBound;
			int rightBound;
			if( 2== swipeDirection) {
				// Direction 2 allows one child width of travel to either side of the start.
				rightBound= leftBound = startLeft - viewWidth; //左右两边各为一个组件宽度．
				rightBound= startLeft + viewWidth;
			}else if( swipeDirection == 0){
				// Direction 0 allows travel only to the right in LTR and only to the left in RTL.
				if( boundDirection!= 0){
					leftBound =  startLeft - viewWidth;//（左边为拖动极限）
					rightBound =startLeft; //（右边为拖动极限）
				}else{
					leftBound =startLeft ; //（左边为拖动极限）
					rightBound=startLeft + viewWidth;//（右边为拖动极限）
				}
			}else if(swipeDirection==1) {
				// Direction 1 mirrors direction 0: travel only to the left in LTR and only to the
				// right in RTL.
				if( boundDirection!= 0) {
					leftBound =startLeft; //（左边为拖动极限）
					rightBound=leftBound + viewWidth;//（右边为拖动极限）
				}else{
				rightBound=startLeft ; //（右边为拖动极限）
				leftBound=startLeft - viewWidth;  //（左边为拖动极限）
				}
			}else{
				// Any other direction value allows one width to either side.
				leftBound= startLeft - viewWidth;
				rightBound=startLeft + viewWidth;
			}


			int finalDxLeft =  Math.min(Math.max(leftBound, left),  rightBound);

			// For example, width 400, start 0 and left -100 give a proportion of 0.25 and a factor
			// of 0.875, so (int)(-100 * 0.875) returns -87 and the child lags the finger. This
			// branch returns without applying the bounds clamp.
			if(2 == swipeDirection && left < startLeft){
				/*
				 向左拖动时，按拖出距离占组件宽度的比例减小偏移量：
				 系数为 1 - 比例 * 0.5．
				 */

				float  offSetxProtion= Math.abs((left - startLeft)/(float)(viewWidth));
				float secondFr =1.0f  -  (offSetxProtion  * 0.5f );

				//偏移量乘以系数．
				int finalDx = (int) ((left- startLeft)*secondFr);
				finalDx+=startLeft ;
				return finalDx;
			}
			else {
				return finalDxLeft;
			}


	};//end clampViewPositionHorizontal

	//本接口暂时无需处理垂直方向的移动．
    @Override
    public int clampViewPositionVertical(View child, int top, int dy){
       // Returns the current top, so drags never move the child vertically.
       return child.getTop();
    }

	//可拖动的为最大宽度．
    @Override
    public int getViewHorizontalDragRange(View child){
		// A range above zero lets ViewDragHelper treat the child as draggable sideways.
		return child.getWidth();
    }

	//被捕获
    @Override
    public void onViewCaptured(View child, int pointerId){
		// Records the pointer and the start left; clamping, shouldDismiss and onViewReleased all
		// measure from this start.
		activePointerId = pointerId;
		startLeft = child.getLeft();
		ViewParent parent = child.getParent();
		if(parent != null){
		  // The flag is raised only around the request, and the request asks every ancestor to
		  // leave this drag alone until it ends.
		  suppressParentIntercept = true;
		  parent.requestDisallowInterceptTouchEvent(true);
		  suppressParentIntercept = false;
		}
    }
    @Override
    public void onViewDragStateChanged(int state){
	   if(listener != null){ 
		 listener.onDragStateChanged(state);
	   }
    }
    @Override
    public void onViewPositionChanged(View child, int left, int top, int dx, int dy){
    }
    
	//拖拽结束
    @Override
    public void onViewReleased(View child, float xvel, float yvel) {
		// Clears the pointer so that tryCaptureView accepts any pointer next time.
		this.activePointerId = -1;
		int childWidth = child.getWidth();
		boolean dismiss;
		int targetLeft;
		 if (shouldDismiss(child, xvel)){
			 dismiss = true;
			 // The dismiss target is one child width to the right of the start, whatever the swipe
			 // or layout direction.
			 targetLeft=startLeft + childWidth;
		 }else{
			//否则回到初始位置．
		   targetLeft =startLeft;
		   dismiss = false;
		}
		 //移动到目标位置（left, top）．
	   if (dragHelper.settleCapturedViewAt(targetLeft, child.getTop())) {
		 SettleRunnable finalDismiss = new SettleRunnable(child,  dismiss);
		 ViewCompat.postOnAnimation( child, finalDismiss);
		}else{
         if( dismiss){
		     if(listener!=null){
               listener.onDismissed( child);
		    }
       }
	  }//else

}//end onViewReleased

	//能否拖动．
    @Override
    public boolean tryCaptureView(View child, int pointerId){
		boolean retValue = false;
		boolean toDragId = true;
		boolean toCanDismiss = true;
		/*是否可以操作该滑动view．*/
         if( activePointerId== -1 || activePointerId==pointerId){
           retValue = toDragId;
         }else{
           retValue = false;
         }
		 if( retValue ){
		   retValue = false;
		   if(canDismiss(child)) {
			 retValue = toCanDismiss;
		    }else{
			 retValue = false;
           }
		 }
		return  retValue;
    }

  
  };//end dragCallback define
    }
	
    /**
     * Gives the multiplier for leftward drag steps, which falls from 1 at no offset to a floor of
     * 0.1 as the offset nears a third of the parent width. For example, parent 900 and offset -150
     * give a ratio of 150 / 300 = 0.5; 0.5^0.6 ≈ 0.66, so the factor is ≈ 0.34. At -300 or beyond,
     * the ratio caps at 1 and the factor is 0.1.
     */
    private float getDragFactor(CoordinatorLayout parent, float diffDx)
	{
		float retValue = 0.0F;//偏移量达到父布局宽度的１／３后取最小值
		float curVel = 0.1F; //最小系数
       
		float maxVel = Math.min(Math.abs(diffDx) / (parent.getWidth() / 3.0F), 1.0F);
		float widthThreshold = (float)Math.pow(maxVel, 0.6000000238418579D);
		retValue = Math.max(curVel, 1.0F - widthThreshold );
		return retValue;
	}
	
	/**
	 * Limits value to the range min to max; if min exceeds max, the result is max.
	 */
	static float clamp(float min, float value, float max)
	{
		return Math.min( Math.max(min, value), max);
	}
	
    /**
     * Chooses by position, not velocity. A child at or left of rest springs back to 0. A child any
     * distance to the right flies to width + (screenWidth - width), which is screenWidth, starting
     * with the capped velocity.
     */
    private void flingDismiss(float velocity, V child)
     {
	 // The listener hears SETTLING before the spring starts.
	 setDragState(ViewDragHelper.STATE_SETTLING);
  
	 // Caps the magnitude and keeps the sign: -25000 becomes -18000, while 5000 stays 5000.
	 final float toVelocityX = Math.signum(velocity) * Math.min(18000.0F, Math.abs(velocity));
	 SpringForce velocityFr =null;
	 float preX = child.getTranslationX();
	 float viewWidth = child.getWidth();
	 float slideLength = screenWidth - viewWidth;
	 
     settleAnimation = new SpringAnimation(child, DynamicAnimation.TRANSLATION_X);
     
	 float totalLength = 0.0F;
	  
     if (preX <= 0.0F) {
     velocityFr = new SpringForce();
	  velocityFr.setFinalPosition(0.0F);
      // The return spring sets no start value or velocity, so it starts from the current
      // translation.
      velocityFr.setDampingRatio(0.9F);
	  settleAnimation.setSpring(velocityFr);
	  
    } else {
	 velocityFr = new SpringForce();
	  velocityFr.setStiffness(300.0F);
	  velocityFr.setDampingRatio(0.95F);
      totalLength  = viewWidth  + slideLength;
      velocityFr.setFinalPosition(totalLength);
	  settleAnimation.setStartValue(preX);
      settleAnimation.setStartVelocity(toVelocityX );
	  settleAnimation.setSpring(velocityFr);
    }
	// Passes the widths used for the target so that onSettleEnd can tell whether the spring
	// finished off screen.
	settleAnimation.addEndListener((animation, canceled, value, endVelocity) ->
	{  onSettleEnd(viewWidth, slideLength ,child, animation, canceled, value, endVelocity); });
	settleAnimation.start();
  }//end func
  
  /**
   * Returns to IDLE however the spring ended. Dismissal is reported only for an uncancelled end
   * exactly at width + slide distance, so a return to 0 or a cancel just resets the state.
   */
  private void onSettleEnd(float targetViewWidth, float sliderWidth, View child,DynamicAnimation animation, boolean canceled, float value, float velocity)
   {
    this.setDragState(ViewDragHelper.STATE_IDLE);
    if( canceled||  value != targetViewWidth+ sliderWidth ){
		return;
	}
	
	DismissListener tmp_listener = this.listener;
	if (tmp_listener != null) {
	  tmp_listener.onDismissed(child);
     }
	// Clears translation after the listener has run, so the child is back at rest.
	child.setTranslationX(0.0F);
 }

 /**
  * Notifies only on a real change, so the IDLE set on each down event is reported once.
  */
 private void setDragState(int endState)
 {
	if( dragState == endState){
		return;
	}
	dragState = endState;
	if( listener != null){
	 listener.onDragStateChanged(endState);
	}
 }

 /**
  * Removes any earlier action with that id, then adds a dismiss action unless canDismiss refuses.
  */
 private void setupAccessibility(View child)
  {
	ViewCompat.removeAccessibilityAction(child, 1048576);
	if( !canDismiss(child)){
		return;
	}
	
	ViewCompat.replaceAccessibilityAction(child, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_DISMISS, null, new AccessibilityViewCommand() {
		@Override
		public boolean perform(View view, AccessibilityViewCommand.CommandArguments arguments)
		{
			boolean ret = false;
			boolean dismissed = true;
			if (canDismiss(view)) {
				if (ViewCompat.getLayoutDirection(view) == ViewCompat.LAYOUT_DIRECTION_RTL) {
				 ret = true;
				}
				int endValue = 0;
				int dismissDir = swipeDirection;
				// Moves right by one width, except for direction 0 in RTL or direction 1 in LTR,
				// which move left; direction 2 always moves right.
				if (!(dismissDir == 0 && ret) && (dismissDir != 1 || ret)) {
				 endValue = view.getWidth();
				} else {
				endValue = -view.getWidth();
				}

				ViewCompat.offsetLeftAndRight(view, endValue);
				endValue = 0;
				// Alpha 0 hides the moved child before the listener is told.
				view.setAlpha((float) endValue);
				if( listener != null){
					listener.onDismissed(view);
				}
				ret =  dismissed;
			}else{
				ret =  false;
			}
        return ret;
	 }
   });
 }
  
  /**
   * Always true here. An override that returns false blocks both drag capture and the
   * accessibility action.
   */
  public boolean canDismiss(View child)
  {
	return true;
  }

  /**
   * Stores the value clamped to 0 to 1, so 1.5 is stored as 1 and -0.2 as 0.
   */
  public void setAlphaEndFraction(float alphaEndFractionx)
  {
	float tmpStart = 0.0F;
	//限定在0到1之间．
	alphaEndFraction = VSwipeDismissBehaviorInternal.clamp(tmpStart, alphaEndFractionx, 1.0F);
  }
  
  public void setListener(DismissListener arg)
  {
      this.listener = arg;
  }

  public void setAlphaStartFraction(float alphaStartFractionx)
  {
	float tmpStart = 0.0F;  
	//限定在0到1之间．
	alphaStartFraction = VSwipeDismissBehaviorInternal.clamp(tmpStart, alphaStartFractionx, 1);
  }

  /**
   * Accepts any int unchecked; values other than 0, 1 and 2 fall to the default branches in
   * clampViewPositionHorizontal and shouldDismiss.
   */
  public void setSwipeDirection(int direction){
	  swipeDirection =direction;
   }

  /**
   * Returns false unless a tracked gesture is under way; during one, it consumes every event.
   */
  @Override
  public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent ev){
     boolean consumed = true;
      if  ( this.tracking != true ) {
        consumed = false;
       }else{
		 velocityTracker.addMovement(ev);
		 int maskValue = ev.getActionMasked();
		 if ( MotionEvent.ACTION_UP == maskValue || MotionEvent.ACTION_CANCEL == maskValue ) {
			if ( this.swiping) {
				   // Measures velocity in pixels per second, capped at the system's maximum fling
				   // speed.
				   velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				   float velocityX = velocityTracker.getXVelocity();
				   flingDismiss(velocityX, child);
				   this.swiping = false;
				   this.tracking = false;
             
				VelocityTracker vt2 = this.velocityTracker;
				if (vt2!= null) {
					// Releases the tracker after the fling; the next down obtains a new one.
					vt2.recycle();
					this.velocityTracker = null;
				}
        
          }
      }else{
		     if ( MotionEvent.ACTION_MOVE == maskValue ) {
		  
			  if (this.swiping){
				   float  nowX =  ev.getX();
				   // Uses the finger's change since the last event, so translation builds up step
				   // by step. Rightward steps are applied without damping.
				   float deltaMoved = nowX - this.lastTouchX;
				   float preX = child.getTranslationX();
				   float toX = preX + deltaMoved;
				  //向左拖动时按当前偏移量减速．
			  if (deltaMoved< 0.0F) {
				// For example, parent 900, translation -150 and a finger step of -10 give a factor
				// ≈ 0.34, so the child moves about -3.4.
				float factor = this.getDragFactor(parent, preX);
				float preXDelta = deltaMoved * factor;
				float preXNew = preX + preXDelta;
			  
				//超出父布局宽度的１／３后施加更强的阻尼．
				float maxWidth = -((float)parent.getWidth())/3.0F;
			  if (preXNew < maxWidth)
			   {
				// Past a third of the width, only 30% of the overshoot is kept. For example,
				// parent 900 sets the limit at -300, and a proposed -320 becomes -300 - 20 * 0.3 =
				// -306.
				preXNew = maxWidth - (float) ((maxWidth - preXNew) * 0.3);
			   }
			
			  toX = preXNew;
			  }
				child.setTranslationX(toX);
				this.lastTouchX = ev.getX();
				this.lastTouchY = ev.getY();
        
			return  true;
			}else{
			        return true;
			    }
			}
          return true;
      }
 }
    return  consumed;
  }

  @Override
  public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent ev) 
  {
  		int maskValue = ev.getActionMasked();
  		boolean dragging = this.tracking;    
        boolean retValue = false;
 if ( MotionEvent.ACTION_DOWN == maskValue ) {
    
    // A down outside the child leaves tracking false for the whole gesture.
    dragging = parent.isPointInChildBounds(child, (int) ev.getX(), (int) ev.getY());  
    
    this.tracking = dragging;
    if (velocityTracker == null) { 
      velocityTracker = VelocityTracker.obtain();
    }else{
      velocityTracker.clear();
    }
	
    if (dragging == true) {
     this.initialTouchX = ev.getX();
     this.initialTouchY = ev.getY();
	 this.lastTouchX = this.initialTouchX;
	 this.lastTouchY = this.initialTouchY;
     this.swiping = false;
	 // Reads the slop and the maximum fling speed again from the parent's context on every down.
	 this.touchSlop = (float)ViewConfiguration.get(parent.getContext()).getScaledTouchSlop();
	 
	 this.maxFlingVelocity = ViewConfiguration.get(parent.getContext()).getScaledMaximumFlingVelocity();
	
     setDragState(ViewDragHelper.STATE_IDLE);
	  
     DynamicAnimation vb2 = this.settleAnimation;
     
         // Cancelling a running spring lets the new touch start from the current translation.
         // onSettleEnd sees the cancel and skips dismissal.
         if(vb2 != null) {	 
			vb2.cancel();
		 }
	 
     }
 }else if( MotionEvent.ACTION_MOVE ==  maskValue ) {
      if(this.tracking && !this.swiping){
			   float deltaX = Math.abs(ev.getX() - this.initialTouchX);
			   float deltaY = Math.abs(ev.getY() - this.initialTouchY);
			   // For example, with a slop of 8, a move of 12 across and 5 down claims the gesture,
			   // but 12 across and 20 down does not.
			   if (deltaX > this.touchSlop && deltaX > deltaY) {
				this.swiping = true;
				return true;
			   }
	      }
     } else if( MotionEvent.ACTION_UP == maskValue ){
         this.tracking = false;
		 this.swiping = false;
		 retValue = false;
     }else{
	   if( MotionEvent.ACTION_CANCEL == maskValue ){
		 this.tracking = false;
		 this.swiping = false;
		 retValue = false;
       }
    }
    // On later events of a tracked gesture, it keeps returning true while a swipe is active,
    // unless suppressParentIntercept is set.
    if(dragging){
      if(! suppressParentIntercept){
		  if(swiping){
			  retValue =  true;
	        }    	
	    }
	}
	  
  return   retValue ;
 }

 @Override
 public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection)
 {
       // Lets CoordinatorLayout lay out the child normally before accessibility and width are set
       // up.
       boolean bHasLayout = super.onLayoutChild(parent, child, layoutDirection);
	   int childAccess =   ViewCompat.getImportantForAccessibility(child);
	   boolean isNotDescent = (childAccess == ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
      // Only a child left at auto importance is raised to important and given the dismiss
      // action, so an explicit setting is kept.
      if(isNotDescent )  {
        ViewCompat.setImportantForAccessibility(child, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);
        setupAccessibility(child);
       }
     // Refreshed on every layout so that flingDismiss aims at the current screen width.
     screenWidth = com.torviria.core.utils.DeviceUtils3.getScreenWidth(child.getContext());
	 
	 return bHasLayout;
 }

 /**
  * onDismissed follows the child being moved off or hidden; onDragStateChanged receives
  * ViewDragHelper state constants.
  */
 public static interface DismissListener
 {
    void onDismissed(View view);
	void onDragStateChanged(int state);
 }
  
 /**
  * Steps the drag helper's settle on each animation frame until it stops, then reports dismissal
  * if the release chose it.
  */
 private class SettleRunnable  implements Runnable
 {
    private final View view;
    private final boolean dismiss;
    
    SettleRunnable ( View view,  boolean dismiss)
	{
        this.view = view;
		this.dismiss = dismiss;
	} 
	
	@Override
	public void run( )
	{
		 ViewDragHelper dragValue = VSwipeDismissBehaviorInternal.this.dragHelper;
		 if( dragValue != null  && dragValue.continueSettling(true) ){ //仍在滑动中，下一帧继续．
			 ViewCompat.postOnAnimation( view, this  );
		 } else {
		  if( dismiss){
			  DismissListener listenerValue = listener;
		     if( listenerValue != null ){
			   listenerValue.onDismissed(view);
		  }
	   }
	 }
	 
	}
  }
}
