/*
 * Shows the device's images from MediaStore in a grid, newest first and in pages of pageSize rows,
 * and returns the tapped image's path as the activity result. onSetupViews starts the first-page
 * query on the single-thread executor and the bucket scan on TaskExecutor. Scrolling to the last
 * item queues a load-more query that appends to imagePaths, so pageIndex, isReachedEnd and
 * isLoadingMore are shared between the executor thread and the UI thread. The category row opens a
 * bucket pop-up with slide animations, and choosing a bucket re-runs the first-page query with a
 * bucket filter. While the pop-up is open, grid items are taken out of accessibility focus, and
 * the exit animation's end puts them back.
 */
package com.vivo.translator.view.activity

import android.accessibilityservice.AccessibilityServiceInfo
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Color
import android.os.Bundle
import android.provider.MediaStore
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.accessibility.AccessibilityManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.torviria.widget.recyclerview.VRecyclerView
import com.vivo.camerascan.translate.ui.widget.BucketPopWindow
import com.vivo.system.translators.ui.custom.VivoTextView
import com.vivo.translator.R
import com.vivo.translator.ui.custom.ClickableSpanTextView

import java.util.concurrent.Executors

import app.translator.util.TaskExecutor
import app.resources.DrawableLoader
import app.base.BaseActivity
import grid.ImageGridDecoration
import model.BucketInfo
import app.permission.PermissionsHelper
import app.util.AccessibilityUtil
import app.util.AppDetailsIntents
import app.util.DataAnalytics
import app.util.LogUtil2
import app.util.NightModeUtil
import app.util.ToastUtil
import app.util.WindowUtil

/**
 * Acts as the click listener for the back button, the partial-permission tip and the category row;
 * every other view routes its clicks elsewhere.
 */
class JoviImagePickActivity : BaseActivity(), View.OnClickListener {

    companion object {
        val TAG = "JoviImagePickActivity"
    }

    /**
     * Used both as the query LIMIT and as the full-page test. With 250 images, the pages hold 112,
     * 112 and 26 rows, and the short third page sets isReachedEnd; with exactly 224 images, a
     * third, empty page sets it instead.
     */
    private val pageSize = 112
    /**
     * These four animations are kept in fields so onDestroy can cancel whichever ones are still
     * running.
     */
    private var enterAnimation: Animation? = null
    private var enterBackgroundAnimation: Animation? = null
    private var exitAnimation: Animation? = null
    private var exitBackgroundAnimation: Animation? = null
    /**
     * Bound in onPreSetup; until then it is null, and every use goes through a safe call.
     */
    private var bucketPopWindow: BucketPopWindow? = null
    /**
     * Taken from the launching intent in onPreSetup and from saved state in onCreate and
     * onRestoreInstanceState; it is only traced as "model" and saved again.
     */
    private var transMode: String? = null
    /**
     * One worker thread, so first-page and load-more tasks never overlap and run in submission
     * order. It is shut down in onDestroy, which lets queued tasks finish but accepts no new ones.
     */
    private val executor = Executors.newSingleThreadExecutor()
    /**
     * Null or blank means the unfiltered view; otherwise it is the bucket chosen in the pop-up,
     * and the load-more query must repeat the same filter.
     */
    private var bucketId: String? = null

    /**
     * Set on the UI thread before a load-more task is queued and cleared in that task's finally
     * block, so scroll callbacks in between do not queue duplicates.
     */
    private var isLoadingMore = false
    /**
     * Reset at the start of each first-page task and set when a page comes back short or empty;
     * the scroll listener stops requesting pages while it is true.
     */
    private var isReachedEnd = false

    /**
     * Bound one-to-one to the eight ? placeholders in imageSelection, so both must keep the same
     * count; "%.jpg" matches any path ending in ".jpg".
     */
    private val imageSuffixes = arrayOf("%.bmp",
        "%.jpeg","%.jpg","%.png","%.webp","%.WEBP","%.HEIC","%.HEIF")
    /**
     * The adapter's backing list; it is only changed inside runOnUiThread blocks, so the adapter
     * always reads it on the UI thread.
     */
    private val imagePaths = ArrayList<String>()
    /**
     * Rebuilt by loadBucketCategories with recentBucket first and one entry per bucket after it,
     * then handed to the pop-up each time it opens.
     */
    private val bucketList = ArrayList<BucketInfo>()
    /**
     * A synthetic "recent" entry: its name and total count come from the bucket scan, and its
     * cover path comes from the newest image of an unfiltered query.
     */
    private val recentBucket = BucketInfo()
    /**
     * Attached to the enter animation so it is cancelled as soon as it finishes.
     */
    private val cancelListener: Animation.AnimationListener = CancelAnimationListener()
    /**
     * Attached to the exit animation. The pop-up is hidden only when the slide-out ends, so it
     * stays visible while it animates. This listener also undoes the accessibility change made in
     * showBucketPopWindow.
     */
    private val categoryAnimListener: Animation.AnimationListener = object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {
            val recentPicImg = findViewById<ImageView>(R.id.jovi_image_pick_category)
            // Rotates the category arrow back from the 180 degrees set when the pop-up opened.
            recentPicImg.animate().rotation(0f).setDuration(150)
        }

        override fun onAnimationRepeat(animation: Animation) {

        }

        override fun onAnimationEnd(animation: Animation) {
            LogUtil2.logDebug(TAG, "onAnimationEnd")
            if (bucketPopWindow != null) {
                bucketPopWindow?.setVisibility(View.GONE)
            }
            if (pickAdapter.itemCount > 0 && isTalkBackEnabled()) {
                pickAdapter.refreshAccessibility(true)
            }
        }
    }

    /**
     * 设置flags为MATCH_DEFAULT_ONLY，代表只匹配处理隐
     * 式Intent的组件信息
     */
    @SuppressLint("SecDev_Quality_DR_38")
    fun isPackageInstalled(context: Context, action: String?): Boolean {
        val intent = Intent(action)
        // Checks whether any activity resolves the action rather than checking a package, so the
        // result is true as soon as one component declares the action with the default category.
        val resolveInfo = context.packageManager.queryIntentActivities(
            intent,
            PackageManager.MATCH_DEFAULT_ONLY
        )
        return resolveInfo.isNotEmpty()
    }

    /**
     * Read by initRecyclerView, so onPreSetup must set it before that call; 7 is used only if it
     * is never set.
     */
    private var spanCount = 7

    /**
     * Groups every matching image by bucket on a background thread. The first row seen per bucket,
     * which is the newest because rows are sorted by DATE_ADDED descending, supplies the name and
     * cover path; each later row only adds one to the count.
     */
    private fun loadBucketCategories() {
        TaskExecutor.getInstance().execute(Runnable {
            val map = HashMap<String, BucketInfo>()
            var allCursor: Cursor? = null
            try {
                allCursor = contentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    arrayOf(
                        MediaStore.Images.Media.BUCKET_ID,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                        MediaStore.Images.Media.DATA
                    ),
                    imageSelection,
                    imageSuffixes,
                    MediaStore.Images.ImageColumns.DATE_ADDED + " DESC"
                )
                if (allCursor != null) {
                    while (allCursor.moveToNext()) {
                        val id = allCursor.getString(allCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID))
                        // Rows without a bucket id are skipped and never counted.
                        if (TextUtils.isEmpty(id)) {
                            continue
                        }
                        if (!map.containsKey(id)) {
                            val bucket = BucketInfo()
                            val name = allCursor.getString(allCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME))
                            // The continue statements here and below come before the map insert.
                            // If a bucket's newest row has an empty name or path, that row is not
                            // counted and the bucket's next row is tried as its first entry and
                            // cover.
                            if (TextUtils.isEmpty(name)) {
                                continue
                            }
                            bucket.setName(name)
                            bucket.setCount(1)
                            bucket.setId(id)
                            val path = allCursor.getString(allCursor.getColumnIndex(MediaStore.Images.Media.DATA))
                            if (TextUtils.isEmpty(path)) {
                                continue
                            }
                            bucket.setPath(path)
                            map[id] = bucket
                        } else {
                            val bucket = map[id]
                            // Safe to dereference because containsKey returned true for this id
                            // just above.
                            bucket!!.setCount(bucket.getCount() + 1)
                        }
                    }
                    // The list is replaced on the UI thread because the pop-up reads it there. The
                    // recent total is the sum of the bucket counts, for example 3 + 5 = 8, so
                    // skipped rows are not in it.
                    runOnUiThread {
                        bucketList.clear()
                        recentBucket.setName(getString(R.string.jovi_image_pick_recent))
                        var total = 0
                        for (bucket in map.values) {
                            total += bucket.getCount()
                        }
                        recentBucket.setCount(total)
                        bucketList.add(recentBucket)
                        bucketList.addAll(map.values)
                    }
                }
            } catch (e: Exception) {
                // On failure the previous bucketList stays as it was; the cursor is still closed
                // in the finally block.
                LogUtil2.logError(TAG, "initCategory Exception : $e")
            } finally {
                allCursor?.close()
            }
        })
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun queryImages(selections: String?, selectionArgs: Array<String>?) {
        // Paging is reset at the start of the queued task, so the first page is read at offset 0
        // whatever the previous bucket reached.
        // The executor has a single thread, so fresh queries and load-more queries run one at a
        // time, in the order they were submitted.
        executor.submit{
            pageIndex = 0
            isReachedEnd = false
            val paths = ArrayList<String>()
            var cursor: Cursor? = null
            try {
                LogUtil2.logDebug(TAG, "init query : $selections , ${selectionArgs?.joinToString()}")
                // Bundle query arguments carry the selection, sort order, limit and offset
                // together; the offset is pageIndex * pageSize, which is 0 here after the reset.
                cursor = contentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    null,
                    Bundle().apply {
                        putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selections)
                        putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs)
                        putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, arrayOf(MediaStore.Images.Media.DATE_ADDED))
                        putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING)
                        putInt(ContentResolver.QUERY_ARG_LIMIT, pageSize)
                        putInt(ContentResolver.QUERY_ARG_OFFSET, pageIndex * pageSize)
                    },
                    null
                )
                cursor?.let {
                    while (it.moveToNext()) {
                        val path = it.getString(it.getColumnIndex(MediaStore.Images.Media.DATA))
                        paths.add(path)
                    }
                    if (paths.isNotEmpty()) {
                        runOnUiThread {
                            // A first-page result replaces the list instead of appending to it, so
                            // switching buckets shows only the new bucket's images.
                            imagePaths.clear()
                            imagePaths.addAll(paths)
                            pickAdapter.notifyDataSetChanged()
                            // Unlike queryMoreImages, the page index advances here on the UI
                            // thread after the list is replaced. A load-more task queued before
                            // this runs still reads offset 0.
                            if (paths.size == pageSize) {
                                pageIndex++
                            } else {
                                isReachedEnd = true
                            }
                            // Re-enables item accessibility, which also covers the case where a
                            // bucket was picked without the exit animation running.
                            pickAdapter.refreshAccessibility(true)
                            // The check is a string comparison, so only the unfiltered query,
                            // never a bucket query, refreshes the recent entry's cover to the
                            // newest image.
                            if (imageSelection == selections && imagePaths.isNotEmpty()) {
                                recentBucket.setPath(imagePaths[0])
                            }
                            val recentPicImg = findViewById<ImageView>(R.id.jovi_image_pick_category)
                            // Puts the category arrow back to its closed orientation once results
                            // arrive.
                            recentPicImg.animate().rotation(0f)
                        }
                    } else {
                        // Set here on the executor thread. On the UI thread the user gets a toast,
                        // the arrow icon is reset and the grid is emptied, so choosing an empty
                        // bucket leaves no stale images.
                        isReachedEnd = true
                        runOnUiThread {
                            ToastUtil.showToastFor(getString(R.string.jovi_video_history_page_empty_tip), 0)
                            findViewById<ImageView>(R.id.jovi_image_pick_category).setImageDrawable(
                                DrawableLoader.getDrawable(
                                    this,
                                    R.drawable.jovi_selector_image_pick_up_icon
                                )
                            )
                            imagePaths.clear()
                            pickAdapter.notifyDataSetChanged()
                        }
                    }
                }
            } catch (e: Exception) {
                // A failed query clears the grid and logs the error.
                runOnUiThread {
                    imagePaths.clear()
                    pickAdapter.notifyDataSetChanged()
                    LogUtil2.logDebug(TAG, "Exception : $e")
                }
            } finally {
                cursor?.close()
            }
        }
    }

    /**
     * The number of full pages already shown; each query's offset is derived from it, for example
     * 2 * 112 = 224.
     */
    private var pageIndex = 0
    /**
     * Eight "_data like ?" tests joined with "or". When it is combined with a bucket id it is
     * wrapped in parentheses, so the "and" applies to the whole set of alternatives rather than to
     * the first one only.
     */
    private val imageSelection = MediaStore.Images.Media.DATA + " like ? or " +
            MediaStore.Images.Media.DATA + " like ? or " +
            MediaStore.Images.Media.DATA + " like ? or " +
            MediaStore.Images.Media.DATA + " like ? or " +
            MediaStore.Images.Media.DATA + " like ? or " +
            MediaStore.Images.Media.DATA + " like ? or " +
            MediaStore.Images.Media.DATA + " like ? or " +
            MediaStore.Images.Media.DATA + " like ?"
    private fun queryMoreImages(selections: String?, selectionArgs: Array<String>?) {
        // Set on the calling UI thread before submitting, not inside the task, so the next scroll
        // callback already sees it.
        isLoadingMore = true
        executor.submit {
            val paths = ArrayList<String>()
            var cursor: Cursor? = null
            try {
                LogUtil2.logDebug(TAG, "query more: $selections , ${selectionArgs?.joinToString()}}")
                cursor = contentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    null,
                    Bundle().apply {
                        putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selections)
                        putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs)
                        putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, arrayOf(MediaStore.Images.Media.DATE_ADDED))
                        putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING)
                        putInt(ContentResolver.QUERY_ARG_LIMIT, pageSize)
                        // With pageIndex 1 the offset is 112, so rows 113 to 224 of the same
                        // sorted selection are read.
                        putInt(ContentResolver.QUERY_ARG_OFFSET, pageIndex * pageSize)
                    },
                    null
                )
                cursor?.let {
                    while (it.moveToNext()) {
                        val path = it.getString(it.getColumnIndex(MediaStore.Images.Media.DATA))
                        paths.add(path)
                    }
                    if (paths.isNotEmpty()) {
                        // Here the page index and end flag are updated on the executor thread
                        // before the UI append is posted, so the next load-more task uses the new
                        // offset.
                        if (paths.size == pageSize) {
                            pageIndex++
                            isReachedEnd = false
                        } else {
                            isReachedEnd = true
                        }
                        runOnUiThread {
                            // Skips the append once the activity is finishing, because a task
                            // already queued can still complete after onDestroy's shutdown.
                            if (!this.isFinishing) {
                                val oldSize = imagePaths.size
                                imagePaths.addAll(paths)
                                // Inserts at the old end; with 112 old and 112 new paths,
                                // positions 112 to 223 are inserted without rebinding the existing
                                // items.
                                pickAdapter.notifyItemRangeInserted(oldSize, paths.size)
                            }
                        }
                    } else {
                        // An empty page marks the end, which happens when the total is an exact
                        // multiple of pageSize.
                        isReachedEnd = true
                    }
                }
            } catch (e: Exception) {

            } finally {
                cursor?.close()
                // Cleared on every exit path, including empty pages and exceptions, so scrolling
                // can trigger later loads.
                isLoadingMore = false
            }
        }
    }

    /**
     * Returns true only when accessibility is on and an enabled spoken-feedback service has an id
     * containing "TalkBackService"; the first match stops the loop.
     */
    fun isTalkBackEnabled(): Boolean {
        val am = getSystemService(ACCESSIBILITY_SERVICE) as AccessibilityManager
        var isEnabled = false
        if (am.isEnabled) {
            val serviceInfoList =
                am.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN)
            for (serviceInfo in serviceInfoList) {
                val id = serviceInfo.id
                if (id.contains("TalkBackService")) {
                    isEnabled = true
                    break
                }
            }
        }
        return isEnabled
    }

    /**
     * An inner adapter that reads imagePaths directly and tracks its view holders for
     * accessibility refreshes.
     */
    private val pickAdapter = ImagePickAdapter()

    private fun initRecyclerView() {
        // Uses the spanCount chosen in onPreSetup; later changes to the field do not reach this
        // manager.
        val layoutManager = GridLayoutManager(this,spanCount)
        findViewById<VRecyclerView>(R.id.jovi_image_pick_grid).run {
            adapter = pickAdapter
            addItemDecoration(ImageGridDecoration(this@JoviImagePickActivity))
            setLayoutManager(layoutManager)
            itemAnimator = DefaultItemAnimator()
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Once the end is reached, scrolling stops issuing queries until a first-page
                    // query resets the flag.
                    if (isReachedEnd) return
                    val layoutManager = recyclerView.layoutManager as? GridLayoutManager
                    layoutManager?.let { manager ->
                        val firstVisibleItemPosition = manager.findFirstVisibleItemPosition()
                        val totalItemCount = manager.itemCount
                        val visibleItemCount = manager.childCount

                        // 判断是否滑动到底部
                        if (!isLoadingMore &&
                            (firstVisibleItemPosition + visibleItemCount) >= totalItemCount &&
                            visibleItemCount >= 0) {
                            // Rebuilds the same selection that the current bucket's first-page
                            // query used, so the appended pages stay inside that bucket.
                            if (bucketId.isNullOrBlank()) {
                                queryMoreImages(imageSelection, imageSuffixes)
                            } else {
                                queryMoreImages("${MediaStore.Images.Media.BUCKET_ID} =$bucketId and ($imageSelection)", imageSuffixes)
                            }

                        }
                    }
                }
            })
        }
    }

    private fun initTitleBar() {
        val topMargin = WindowUtil.getStatusBarHeight()
        // Adds the status bar height to the existing top padding of the title container, pushing
        // its content below the status bar.
        findViewById<ConstraintLayout>(R.id.title_parent).setPadding(findViewById<ConstraintLayout>(
            R.id.title_parent).paddingStart,
            findViewById<ConstraintLayout>(R.id.title_parent).paddingTop + topMargin,
            findViewById<ConstraintLayout>(R.id.title_parent).paddingEnd,
            findViewById<ConstraintLayout>(R.id.title_parent).paddingBottom
        )
        // Tapping the title jumps the grid back to its first item.
        findViewById<ConstraintLayout>(R.id.title_parent).setOnClickListener { // 头部标题，点击事件，进行滚动复位
            if (findViewById<VRecyclerView>(R.id.jovi_image_pick_grid) != null) {
                findViewById<VRecyclerView>(R.id.jovi_image_pick_grid).scrollToPosition(0)
            }
        }
    }

    /**
     * Opens the bucket pop-up: the arrow turns 180 degrees, the enter animations start, and focus
     * and accessibility move from the grid to the pop-up. A fresh item listener is installed on
     * every open.
     */
    private fun showBucketPopWindow() {
        val recentPicImg = findViewById<ImageView>(R.id.jovi_image_pick_category)
        recentPicImg.animate().rotation(180f)
        startPopWindowEnterAnim()
        bucketPopWindow?.setVisibility(View.VISIBLE)
        findViewById<VRecyclerView>(R.id.jovi_image_pick_grid).isFocusable = false
        findViewById<VRecyclerView>(R.id.jovi_image_pick_grid).importantForAccessibility =
            View.IMPORTANT_FOR_ACCESSIBILITY_NO

        bucketPopWindow?.requestFocus()
        bucketPopWindow?.isFocusable = true
        bucketPopWindow?.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        // Passes the current bucket list, which stays empty until loadBucketCategories has posted
        // its result.
        bucketPopWindow?.setmBucketList(bucketList)
        if (pickAdapter.itemCount > 0 && isTalkBackEnabled()) {
            // Item accessibility is turned off here and turned back on by categoryAnimListener
            // when the exit animation ends.
            pickAdapter.refreshAccessibility(false)
        }

        bucketPopWindow?.setOnItemClickCallbackListener(object :
            BucketPopWindow.BucketItemClickListener {
            override fun onItemClick(bucketId: String, bucketName: String) {
                // Hides the pop-up at once, without the exit animation, so categoryAnimListener
                // does not run on this path.
                getBucketPopWindowValue()?.setVisibility(View.GONE)
                // Stored on the activity so the scroll listener's load-more query uses the same
                // bucket filter.
                this@JoviImagePickActivity.bucketId = bucketId
                LogUtil2.logDebug(TAG, "query bucketName:$bucketName  bucketId:$bucketId")

                // An empty id means the recent entry was chosen, which restores the title and the
                // unfiltered query.
                if (!TextUtils.isEmpty(bucketId)) {
                    findViewById<VivoTextView>(R.id.recent_pic).text = bucketName
                    queryImages("${MediaStore.Images.Media.BUCKET_ID} =$bucketId and ($imageSelection)", imageSuffixes)
                } else {
                    findViewById<VivoTextView>(R.id.recent_pic).text = recentBucket.getName()
                    queryImages(imageSelection, imageSuffixes)
                }

                val textView = findViewById<VivoTextView>(R.id.recent_pic)
                // Keeps the category row's spoken label in sync with the new title text.
                AccessibilityUtil.setAccessibilityText(
                    findViewById<ConstraintLayout>(R.id.ll_jovi_pick_category),
                    textView.text.toString(),
                    getString(
                        R.string.accessibility_button
                    ), getString(R.string.description_click)
                )
            }

            override fun dismiss() {
                // A dismiss from the pop-up goes through the exit animation, whose end listener
                // hides it.
                startPopWindowExitAnim()
            }
        })
    }

    /**
     * The same Animation instance is started on both the list and the divider, and its listener is
     * attached after starting. The background fade is a separate animation on the root.
     */
    private fun startPopWindowEnterAnim() {
        enterAnimation = AnimationUtils.loadAnimation(this, R.anim.translate_top_pop_in)
        bucketPopWindow?.recyclerView?.startAnimation(enterAnimation)
        bucketPopWindow?.rightLine?.startAnimation(enterAnimation)
        enterAnimation?.setAnimationListener(cancelListener)
        enterBackgroundAnimation =
            AnimationUtils.loadAnimation(applicationContext, R.anim.fade_in_background)
        bucketPopWindow?.containRoot?.startAnimation(enterBackgroundAnimation)
    }

    /**
     * The listener is attached before starting here, so the end callback hides the pop-up. Each
     * call loads fresh animations, so a repeated press restarts the slide-out.
     */
    private fun startPopWindowExitAnim() {
        exitAnimation = AnimationUtils.loadAnimation(this, R.anim.translate_top_pop_out)
        exitBackgroundAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out_background)
        exitAnimation?.setAnimationListener(categoryAnimListener)
        bucketPopWindow?.recyclerView?.startAnimation(exitAnimation)
        bucketPopWindow?.rightLine?.startAnimation(exitAnimation)
        bucketPopWindow?.containRoot?.startAnimation(exitBackgroundAnimation)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.translator_page_jovi_pick
    }

    /**
     * Edge-to-edge is off; onPreSetup sets the bar colors and flags on the window itself.
     */
    override fun shouldApplyEdgeToEdge(): Boolean = false

    /**
     * The first page and the bucket scan run at the same time on different executors; neither
     * waits for the other.
     */
    override fun onSetupViews() {
        queryImages(imageSelection, imageSuffixes)
        loadBucketCategories()
    }

    /**
     * Back closes an open pop-up first and finishes the activity only when none is showing.
     */
    override fun onBackPressed() {
        if (bucketPopWindow?.visibility == View.VISIBLE) {
            startPopWindowExitAnim()
        } else
            finish()
    }

    override fun onClick(v: View?) {
        // Compares by identity against the views found by id, so each branch matches only that
        // exact view.
        if (v === findViewById<VivoTextView>(R.id.back)) {
            if (bucketPopWindow?.visibility == View.VISIBLE) {
                startPopWindowExitAnim()
            } else
                finish()
        } else if (v === findViewById<ClickableSpanTextView>(R.id.tv_part_permission)) {
            this.openPermissionManager()
        } else if (v === findViewById<ConstraintLayout>(R.id.ll_jovi_pick_category)) {
            // The category row toggles the pop-up: if it is open it animates out, otherwise it
            // opens.
            if (bucketPopWindow?.visibility == View.VISIBLE) {
                startPopWindowExitAnim()
            } else {
                showBucketPopWindow()
            }
        } else {
            onClick(v)
        }
    }

    /**
     * Reads transMode from saved state before tracing, so a recreated activity reports its mode;
     * when none is known, "model" is sent as an empty string.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            transMode = savedInstanceState.getString("trans_mode")
        }
        val params = HashMap<String, String>()
        params["model"] = transMode ?: ""
        params["source"] = "1"
        DataAnalytics.getInstance().onTrace("011|001|02|086", params)
    }

    /**
     * Running animations are cancelled and the executor stops taking tasks; tasks already queued
     * may still post UI updates.
     */
    override fun onDestroy() {
        super.onDestroy()
        enterAnimation?.cancel()
        enterBackgroundAnimation?.cancel()
        exitAnimation?.cancel()
        exitBackgroundAnimation?.cancel()
        executor.shutdown()
    }

    /**
     * Restores transMode before the super call.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        transMode = savedInstanceState?.getString("trans_mode")
        super.onRestoreInstanceState(savedInstanceState)
    }

    /**
     * Any pop-up left open is hidden and the arrow reset without animation. The partial-permission
     * tip is then shown or hidden only when media access is readable, a bundle comes back and the
     * option is supported; otherwise its visibility is left unchanged.
     */
    override fun onResume() {
        if (bucketPopWindow != null) {
            bucketPopWindow?.setVisibility(View.GONE)
            findViewById<ImageView>(R.id.jovi_image_pick_category).setRotation(0f)
        }

        super.onResume()

        if (PermissionsHelper.getInstance().readMediaFileAccessState(this)) {
            val bundle = PermissionsHelper.getInstance().queryImgAccessState(this, getPackageName(), false)
            bundle?.run {
                val supportOption = bundle.getBoolean("supportImgAccessControl", false)
                val restricEnabled = bundle.getBoolean("imgAccessRestricEnabled", false)
                LogUtil2.logInfo(TAG, " get support : " + supportOption + " ; restrict : " + restricEnabled)
                if (supportOption) {
                    if (restricEnabled) {
                        findViewById<ClickableSpanTextView>(R.id.tv_part_permission).visibility = View.VISIBLE
                    } else {
                        findViewById<ClickableSpanTextView>(R.id.tv_part_permission).visibility = View.GONE
                    }
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves transMode so onCreate and onRestoreInstanceState can read it back.
        outState.putString("trans_mode", transMode)
    }

    /**
     * Builds the header, the permission tip, the grid column count and the window styling, then
     * creates the grid. It must finish before the grid is used, because initRecyclerView reads
     * spanCount.
     */
    override fun onPreSetup() {
        super.onPreSetup()

        initTitleBar()

        // 部分照片权限文案处理
        val appName: String = getString(R.string.app_name)
        val partPermissionTipText = String.format(getString(R.string.part_permission_tip), appName)


        val spannable = SpannableStringBuilder(partPermissionTipText)

        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                openPermissionManager()
            }
        }
        val underlineSpan: UnderlineSpan = object : UnderlineSpan() {
            override fun updateDrawState(ds: TextPaint) {
                ds.color = resources.getColor(R.color.jovi_vivo_basic_function_text_color_blue, null)
                ds.isUnderlineText = false
            }
        }

        // The link covers the last appName.length characters of the formatted text. For example,
        // with a 3-character app name, only the final 3 characters are clickable, so the app name
        // must come last in the template.
        val link = partPermissionTipText.length - appName.length
        spannable.setSpan(clickableSpan, link, partPermissionTipText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(underlineSpan, link, partPermissionTipText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        findViewById<ClickableSpanTextView>(R.id.tv_part_permission).text = spannable
        // LinkMovementMethod is what lets the ClickableSpan receive taps; the view-level click
        // listener opens the same permission screen through onClick.
        findViewById<ClickableSpanTextView>(R.id.tv_part_permission).movementMethod = LinkMovementMethod.getInstance()
        findViewById<ClickableSpanTextView>(R.id.tv_part_permission).setOnClickListener(this)
        // 拦截更改背景色
        NightModeUtil.forbidViewNightMode(findViewById<ClickableSpanTextView>(R.id.tv_part_permission), 0)

        // 适老化：特殊视图可访问性
        AccessibilityUtil.setAccessibilityByType(
            findViewById<ClickableSpanTextView>(R.id.tv_part_permission), 1005, getString(R.string.custom_anno_type_button))
        AccessibilityUtil.setAccessibilityByType(
            findViewById<ClickableSpanTextView>(R.id.tv_part_permission), 1002, spannable.toString())

        // Bound here, so pop-up calls made before this point do nothing.
        bucketPopWindow = findViewById(R.id.popup_picture_bucket_category)

        // Multi-window portrait gives 4 columns; otherwise the grid uses 4 when
        // getScreenOrientation() returns 0 and 7 in all other cases.
        spanCount = if (isInMultiWindowMode && !WindowUtil.isLandscape(this)) {
            4
        }else{
            if (WindowUtil.getScreenOrientation() == 0) 4 else 7
        }

        if (window != null) {
            // Dark status and navigation bar icons over a white status bar and a transparent
            // navigation bar.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.navigationBarColor = Color.TRANSPARENT
            window.statusBarColor = Color.WHITE
        }

        findViewById<VivoTextView>(R.id.back).setOnClickListener(this)

        /**适老化，内容描述*/
        AccessibilityUtil.setAccessibilityText(findViewById<VivoTextView>(R.id.back), getString(R.string.jovi_contact_back),
            getString(R.string.accessibility_click), getString(R.string.jovi_contact_back)
        )
        // The row's spoken label starts as the title text currently in the layout and is updated
        // after each bucket choice.
        AccessibilityUtil.setAccessibilityText(findViewById<ConstraintLayout>(R.id.ll_jovi_pick_category),
            findViewById<VivoTextView >(R.id.recent_pic).text.toString(),
            getString(R.string.accessibility_button),
            getString(R.string.description_click)
        )

        findViewById<ConstraintLayout>(R.id.ll_jovi_pick_category).setOnClickListener(this)
        // 拦截更改背景色
        NightModeUtil.forbidViewNightMode(findViewById<ImageView>(R.id.jovi_image_pick_category), 0)
        // Must come after spanCount is set above, because the layout manager is built from it.
        initRecyclerView()
        // Null when the launching intent has no such extra.
        transMode = intent.getStringExtra("trans_mode")
        LogUtil2.logInfo(TAG, "initView")
    }

    /**
     * Opens the system photo-access picker for this app when some activity handles its action;
     * otherwise it falls back to the app-details screen.
     */
    fun openPermissionManager() {
        if (isPackageInstalled(this, "com.vivo.permissionmanager.targetphotopicker")) {
            val intent = Intent("com.vivo.permissionmanager.targetphotopicker")
            intent.putExtra("pkgName", applicationInfo.packageName)
            intent.putExtra("pkgUid", applicationInfo.uid)
            intent.putExtra("mediaType", "image/*")

            val packageManager: PackageManager = getPackageManager()
            // This local shadows the activity's applicationInfo property; the extras above use the
            // property, while this lookup supplies only the label.
            val applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            intent.putExtra("appLabel", packageManager.getApplicationLabel(applicationInfo).toString())
            intent.putExtra("isCloneApp", false)
            startActivity(intent)
        } else {
            startActivity(
                AppDetailsIntents.buildAppDetailsIntent(
                    this,
                    null
                )
            )
        }
    }

    /**
     * Binds imagePaths into grid cells. Each created holder is remembered through a weak reference
     * so accessibility can be switched for all of them at once.
     */
    inner class ImagePickAdapter : RecyclerView.Adapter<ImagePickAdapter.ImageViewHolder>()  {

        /**
         * Grows by one for each created holder and is never pruned; references that have been
         * collected are skipped when refreshing.
         */
        private val viewHolders = mutableListOf<java.lang.ref.WeakReference<ImageViewHolder>>()

        /**
         * Looks for a MediaStore row whose DATA equals the path exactly; a null cursor counts as
         * the image not existing.
         */
        private fun queryImageExists(context: Context, imagePath: String): Boolean {
            val projection = arrayOf(MediaStore.Images.Media.DATA)
            val selection = MediaStore.Images.Media.DATA + "=?"
            val selectionArgs = arrayOf(imagePath)

            val cursor: Cursor? = context.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                null
            )

            val exists = (cursor?.count ?: 0) > 0
            cursor?.close()
            return exists
        }

        private fun setItemAccessibility(holder: ImageViewHolder?, enable: Boolean) {
            holder?.picView?.apply {
                isFocusable = enable
                isFocusableInTouchMode = enable
                importantForAccessibility =
                    if (enable) View.IMPORTANT_FOR_ACCESSIBILITY_YES else View.IMPORTANT_FOR_ACCESSIBILITY_NO
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
            val view = LayoutInflater.from(this@JoviImagePickActivity).inflate(R.layout.jovi_image_pick_item, null)
            val viewHolder =  ImageViewHolder(view)
            viewHolders.add(java.lang.ref.WeakReference(viewHolder))
            return viewHolder
        }

        /**
         * Each bind re-enables focus and accessibility, because a reused holder may have been
         * switched off by refreshAccessibility(false).
         */
        override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
            holder.picView.apply {
                isFocusable = true
                isFocusableInTouchMode = true
                importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
            }
            holder.picView.apply {
                val pictureType = getString(R.string.talkback_picture_in)
                // Position is 0-based, so the first of 112 images is described as 1 of 112.
                val pictureNum = String.format(getString(R.string.page_description_template), position + 1, imagePaths.size)
                val fullDesc = pictureType + pictureNum
                AccessibilityUtil.setAccessibilityText(
                    this,
                    fullDesc,
                    getString(R.string.accessibility_image_button),
                    null
                )
            }

            // Glide loads the file path scaled to 200 by 200 pixels into the cell.
            Glide.with(this@JoviImagePickActivity)
                .load(imagePaths[position])
                .override(200, 200)
                .into(holder.picView)
        }

        override fun getItemCount(): Int {
            return imagePaths.size
        }

        inner class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder (itemView) {

            val picView: ImageView = itemView.findViewById(R.id.jovi_image_pick_item_pic)

            init {
                itemView.setOnClickListener {
                    // Ignores taps with no adapter position or with a position past the list, for
                    // example right after the list was cleared.
                    if (adapterPosition == RecyclerView.NO_POSITION || adapterPosition >= imagePaths.size) {
                        return@setOnClickListener
                    }
                    val path = imagePaths[adapterPosition]
                    // Only an image still in MediaStore sets RESULT_OK with a "path" extra;
                    // otherwise a toast is shown and no result is set. The activity finishes in
                    // both cases.
                    if (queryImageExists(this@JoviImagePickActivity, path)) {
                        val intent = Intent()
                        intent.putExtra("path", path)
                        setResult(Activity.RESULT_OK, intent)
                    } else {
                        ToastUtil.showToast(picView.context.getString(R.string.jovi_video_history_page_item_has_deleted_tip))
                    }

                    this@JoviImagePickActivity.finish()
                }
            }
        }

        /**
         * Applies the flag to every holder still alive, including ones off screen or recycled.
         */
        fun refreshAccessibility(enable: Boolean) {
            LogUtil2.logDebug(TAG, "refreshViewHoldersAccessibility size ${viewHolders.size}")
            viewHolders.forEach { it.get()?.let { holder -> setItemAccessibility(holder, enable) } }
        }
    }

    /**
     * These accessors expose the paging flags and the pop-up to callers outside the class; the
     * pop-up's item listener uses the last one.
     */
    fun isReachedEnd(): Boolean {
        return isReachedEnd
    }

    fun isLoadingMore(): Boolean {
        return isLoadingMore
    }

    fun getBucketPopWindowValue(): BucketPopWindow? {
        return bucketPopWindow
    }

    @SuppressLint("RestrictedApi")
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        LogUtil2.logDebug(TAG, "dispatchKeyEvent ${event.keyCode}")
        if (event.action == KeyEvent.ACTION_UP && event.keyCode == 541) {
            if (findViewById<VRecyclerView>(R.id.jovi_image_pick_grid) != null) {
                findViewById<VRecyclerView>(R.id.jovi_image_pick_grid).scrollToPosition(0)
            }
            return true
        }
        return super.dispatchKeyEvent(event)
    }
}
