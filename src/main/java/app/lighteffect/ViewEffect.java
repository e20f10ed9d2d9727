/*
 * Builds and drives system light effects attached to one Android view through a fluent API: create
 * wraps the view, the enable methods attach ambient, border or trail effects, and the remaining
 * setters forward values to whichever effects are attached. The view, the shared frame-rate
 * controller and each effect are held only through weak references. Every operation passes through
 * an ifXxx guard that acts only when system effects are supported and the referent is still
 * reachable, and otherwise does nothing. Configuration made before the matching enable call, or
 * after an effect has been collected, is therefore lost, so enable first and configure afterwards.
 * Draw orders are read when an effect is attached, so setEffectDrawOrder must come before the
 * enable call it should affect.
 */
package app.lighteffect;

import android.content.Context;
import android.graphics.MaskFilter;
import android.graphics.RenderNode;
import android.view.View;

import com.vivo.systemlighteffect.ambientlight.AmbientLightEffect;
import com.vivo.systemlighteffect.base.BaseInnerLightEffect;
import com.vivo.systemlighteffect.base.BaseOuterGrowEffect;
import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;
import com.vivo.systemlighteffect.meshgradient.BorderHighLightEffect;
import com.vivo.systemlighteffect.meshgradient.v2.TrailInnerStrokeEffect;

import java.lang.ref.WeakReference;
import java.util.function.Consumer;

import frame.FrameRateController;

import effect.AnimationScheduler;

import core.EffectInitializer;
import core.EffectLog;
import core.EffectSupport;

import util.AmbientSupport;
import util.DeviceSupport;
import util.EffectDrawer;
import effect.EffectAttacher;

public class ViewEffect {
    /**
     * Shared by every instance and incremented once per create, so the numeric suffix in effectId
     * counts all builders made, not builders per view class.
     */
    private static int idCounter;

    /**
     * Weak so the builder never keeps the view alive; once the view is collected, every call
     * guarded by ifViewPresent silently does nothing.
     */
    private WeakReference<View> viewRef;
    /**
     * Filled by the first applyRenderer call and reused by every later border or trail effect;
     * null means no effect has registered yet.
     */
    private WeakReference<FrameRateController> rendererRef = null;
    private WeakReference<RenderNode.PositionUpdateListener> positionListenerRef = null;
    private final int location[] = new int[2];
    private String effectId = null;
    /**
     * Selects what enableBorderLight(Context) attaches: 1 gives the border highlight, 2 the trail
     * stroke, and any other value attaches neither.
     */
    private int version = 1;

    /**
     * Last requested fps; create sets it to 60, and applyRenderer hands it to each border or trail
     * effect attached afterwards.
     */
    private int fps = 0;
    /**
     * Draw orders per effect type, passed to EffectAttacher and EffectDrawer and overwritten by
     * setEffectOrder; the trail effect is attached using borderDrawOrder.
     */
    private int surfaceDrawOrder = 0;
    private int innerDrawOrder = 2;
    private int outerDrawOrder = 3;
    private int borderDrawOrder = 2;
    private int ambientDrawOrder = 1;
    private int trailDrawOrder = 1;
    private int meshDrawOrder = 1;

    /**
     * Each reference stays null until its attach method runs; the matching guard treats a null
     * reference and a collected effect alike by skipping the action.
     */
    private WeakReference<BaseSurfaceLightEffect> surfaceEffectRef;
    private WeakReference<BaseInnerLightEffect> innerEffectRef;
    private WeakReference<BaseOuterGrowEffect> outerEffectRef;
    private WeakReference<BorderHighLightEffect> borderEffectRef;
    private WeakReference<TrailInnerStrokeEffect> trailEffectRef;
    private WeakReference<AmbientLightEffect> ambientEffectRef;

    private ViewEffect() {
    }

    /**
     * Runs the consumer only when a view reference exists, system effects are supported and the
     * view is still reachable, with no log otherwise. The surface, inner, border, trail and outer
     * guards below repeat these three checks silently for their own effect.
     */
    private void ifViewPresent(Consumer<View> consumer) {
        if (viewRef != null) {
            if (EffectSupport.getInstance().isSystemEffectSupported()) {
                View view = viewRef.get();
                if (view != null) {
                    consumer.accept(view);
                }
            }
        }
    }

    private void ifSurfaceEffect(Consumer<BaseSurfaceLightEffect> consumer) {
        if (surfaceEffectRef != null) {
            if (EffectSupport.getInstance().isSystemEffectSupported()) {
                BaseSurfaceLightEffect surfaceEffect = surfaceEffectRef.get();
                if (surfaceEffect != null) {
                    consumer.accept(surfaceEffect);
                }
            }
        }
    }

    private void ifInnerEffect(Consumer<BaseInnerLightEffect> consumer) {
        if (innerEffectRef != null) {
            if (EffectSupport.getInstance().isSystemEffectSupported()) {
                BaseInnerLightEffect innerEffect = innerEffectRef.get();
                if (innerEffect != null) {
                    consumer.accept(innerEffect);
                }
            }
        }
    }

    private void ifBorderEffect(Consumer<BorderHighLightEffect> consumer) {
        if (borderEffectRef != null) {
            if (EffectSupport.getInstance().isSystemEffectSupported()) {
                BorderHighLightEffect borderEffect = borderEffectRef.get();
                if (borderEffect != null) {
                    consumer.accept(borderEffect);
                }
            }
        }
    }

    private void ifTrailEffect(Consumer<TrailInnerStrokeEffect> consumer) {
        if (trailEffectRef != null) {
            if (EffectSupport.getInstance().isSystemEffectSupported()) {
                TrailInnerStrokeEffect trailEffect = trailEffectRef.get();
                if (trailEffect != null) {
                    consumer.accept(trailEffect);
                }
            }
        }
    }

    private void ifOuterEffect(Consumer<BaseOuterGrowEffect> consumer) {
        if (outerEffectRef != null) {
            if (EffectSupport.getInstance().isSystemEffectSupported()) {
                BaseOuterGrowEffect outerEffect = outerEffectRef.get();
                if (outerEffect != null) {
                    consumer.accept(outerEffect);
                }
            }
        }
    }

    private void ifAmbientEffect(Consumer<AmbientLightEffect> consumer) {
        // The two checks share one condition, so the same debug line is logged whether ambient
        // light was never attached or system effects are unsupported; a collected effect logs a
        // warning instead.
        if (ambientEffectRef != null && EffectSupport.getInstance().isSystemEffectSupported()) {
            AmbientLightEffect ambientEffect = ambientEffectRef.get();
            if (ambientEffect != null) {
                consumer.accept(ambientEffect);
            } else {
                EffectLog.warn("ViewEffect", "ifAmbientLightEffectNotNUll: ambient light effect is null");
            }
        } else {
            EffectLog.debug("ViewEffect", "ifAmbientLightEffectNotNUll: is not support system effect");
        }
    }

    public static ViewEffect create(View view) {
        // The view must be non-null, since its context is read at once to initialize the effect
        // runtime before the builder exists.
        EffectInitializer.init(view.getContext());
        ViewEffect builder = new ViewEffect();
        builder.viewRef = new WeakReference<>(view);
        // Example: the first builder created for a TextView gets the id "[LightEffect]TextView0".
        builder.effectId = "[LightEffect]" + view.getClass().getSimpleName() + idCounter++;
        EffectLog.debug("ViewEffect", "builder id:" + builder.effectId);
        // No controller or effect exists yet, so this only sets the fps field to 60, which
        // applyRenderer later hands on.
        builder.setFps(60);
        return builder;
    }

    // Shares one frame rate controller between all attached effects
    private ViewEffect applyRenderer(AnimationScheduler animationScheduler) {
        // On the first call the scheduler creates the controller, which receives the current fps
        // and is kept weakly. If that reference has since been cleared, rendererRef stays
        // non-null, so no new controller is made and only setFps reaches the scheduler. The
        // scheduler receives fps in every case.
        ifViewPresent(view -> {
            Object controller;
            if (rendererRef == null ) {
                controller = animationScheduler.createFrameRateController();
                ((FrameRateController) controller).setFps(fps);
                rendererRef = new WeakReference<>((FrameRateController) controller);
            } else {
                controller = rendererRef.get();
            }
            if (controller != null) {
                animationScheduler.setFrameRateController((FrameRateController) controller);
            }
            animationScheduler.setFps(fps);
        });
        return this;
    }

    private static void setSurfaceFps(int fps, BaseSurfaceLightEffect surfaceEffect) {
        surfaceEffect.p(fps);
    }

    private static void setInnerFps(int fps, BaseInnerLightEffect innerEffect) {
        innerEffect.p(fps);
    }

    private static void setOuterFps(int fps, BaseOuterGrowEffect outerEffect) {
        outerEffect.p(fps);
    }

    private static void setBorderFps(int fps, BorderHighLightEffect borderEffect) {
        borderEffect.p(fps);
    }

    private void setEffectOrder(int effect, int drawOrder, View surface) {
        // Type codes: 0 surface, 1 outer, 2 inner, 3 border, 4 ambient, 5 mesh, 6 trail; any other
        // code is ignored. Only the field changes: borderDrawOrder is read when an effect is
        // attached, while ambientDrawOrder is also read on each ambient render and refresh.
        switch (effect) {
            case 0:
                surfaceDrawOrder = drawOrder;
                break;
            case 2:
                innerDrawOrder = drawOrder;
                break;
            case 1:
                outerDrawOrder = drawOrder;
                break;
            case 3:
                borderDrawOrder = drawOrder;
                break;
            case 4:
                ambientDrawOrder = drawOrder;
                break;
            case 5:
                meshDrawOrder = drawOrder;
                break;
            case 6:
                trailDrawOrder = drawOrder;
                break;
        }
    }

    /* ==================== 边缘高亮接口 ==================== */

    private static void applyBorderShape(int cornerRadius, int borderHeight, int tailLength, int tailGrowSize, BorderHighLightEffect borderEffect) {
        // The four values pass through in the caller's order; setBorderShape sends the same values
        // to J0 on the trail effect.
        borderEffect.r0(cornerRadius, borderHeight, tailLength, tailGrowSize);
    }

    private static void applyTrailShape(int cornerRadius, int borderHeight, int tailLength, int tailGrowSize, TrailInnerStrokeEffect trailEffect) {
        trailEffect.J0(cornerRadius, borderHeight, tailLength, tailGrowSize);
    }

    private static void showBorder(BorderHighLightEffect borderEffect) {
        borderEffect.t(true);
    }

    private static void hideBorder(BorderHighLightEffect borderEffect) {
        borderEffect.t(false);
    }

    private static void useMeshNode(BorderHighLightEffect borderEffect) {
        borderEffect.w0(1);
    }

    private static void applyBorderVibrancy(View surface, boolean vibrancy, int borderAlpha, int darkMode, BorderHighLightEffect borderEffect) {
        borderEffect.t0(surface, vibrancy, borderAlpha, darkMode);
    }

    private static void applyTrailVibrancy(boolean enable, int vibrancy, View view, int borderColor, TrailInnerStrokeEffect effect) {
        // 0: disabled, 1 or 2 depending on the vibrancy value
        int mode = 0;
        if (enable) {
            // Example: enable true with vibrancy 0 gives mode 1 and vibrancy 5 gives mode 2;
            // enable false gives mode 0 whatever vibrancy is.
            mode = vibrancy == 0 ? 1 : 2;
        }
        effect.K0(view, borderColor, mode);
    }

    private static void setBorderInnerAlpha(int alpha, BorderHighLightEffect borderEffect) {
        borderEffect.m0(alpha);
    }

    private static void setTrailInnerAlpha(int alpha, TrailInnerStrokeEffect trailEffect) {
        // The trail call takes a constant 1 alongside the alpha, as setTrailInnerColor does
        // alongside the color.
        trailEffect.F0(alpha, 1);
    }

    private static void setTrailInnerColor(int color, TrailInnerStrokeEffect trailEffect) {
        trailEffect.H0(color, 1);
    }


    private static void setBorderBlurFilter(MaskFilter blurMaskFilter, BorderHighLightEffect borderEffect) {
        borderEffect.n0(blurMaskFilter);
    }

    private static void setBorderInnerColor(int borderColor, BorderHighLightEffect borderEffect) {
        borderEffect.o0(borderColor);
    }

    private static void setBorderClipPath(boolean clip, BorderHighLightEffect borderEffect) {
        borderEffect.p0(clip);
    }


    /* ==================== 环境光效果接口 ==================== */

    private void attachAmbientLight(boolean z3, View surface) {
        // Attaches at most once per builder: any non-null reference, even one whose effect has
        // been collected, skips re-creation.
        if (this.ambientEffectRef == null) {
            // Without ambient support only a debug line is logged and ambientEffectRef stays null,
            // so later ambient setters log through ifAmbientEffect and do nothing.
            if (AmbientSupport.isSupported(surface.getContext())) {
                AmbientLightEffect ambientLightEffect = new AmbientLightEffect(surface.getContext());
                // z3 goes to EffectAttacher unchanged, and the layer comes from ambientDrawOrder
                // as it stands at this moment.
                AmbientLightEffect ambientEffect = (AmbientLightEffect) EffectAttacher.attach(surface, ambientLightEffect, this.ambientDrawOrder, z3);
                // Tags the effect with effectId, '#' and its class name, for example
                // "[LightEffect]TextView0#AmbientLightEffect".
                ambientEffect.m(this.effectId + "#" + ambientEffect.getClass().getSimpleName());
                this.ambientEffectRef = new WeakReference<>(ambientEffect);
            } else {
                EffectLog.debug("ViewEffect", "addAmbientLight: 当前环境不支持环境光 id:" + this.effectId);
            }
        }
    }

    private void startAmbientLight(int leftMargin, AmbientLightEffect mAmbientLightEffect) {
        // Draws the current state on the view first, if the view is still reachable, and only then
        // passes leftMargin to X.
        ifViewPresent(view -> renderAmbientLight(mAmbientLightEffect, view));
        mAmbientLightEffect.X(leftMargin);
    }

    private void renderAmbientLight(AmbientLightEffect mAmbientLightEffect, View view) {
        // Drawing happens only while z() returns true; the layer is derived from ambientDrawOrder
        // on every call, so a later setEffectDrawOrder with code 4 changes where it draws.
        if (mAmbientLightEffect.z()) {
            EffectDrawer.draw(view, mAmbientLightEffect.y(), EffectDrawer.layerOf(ambientDrawOrder), 1, mAmbientLightEffect.Q());
        }
    }

    private void refreshAmbientView(View view) {
        EffectDrawer.refresh(view, EffectDrawer.layerOf(ambientDrawOrder), 1);
    }

    private void scheduleAmbientRefresh(int leftMargin, AmbientLightEffect ambientLightEffect) {
        // The callback holds strong references to this builder and the effect, and on each run
        // rechecks z() and the view before refreshing the ambient layer.
        ambientLightEffect.R(leftMargin, () -> refreshAmbientIfVisible(ambientLightEffect));
    }

    private void refreshAmbientIfVisible(AmbientLightEffect mAmbientLightEffect) {
        if (mAmbientLightEffect.z()) {
            ifViewPresent(this::refreshAmbientView);
        }
    }

    private static void setAmbientParams(int leftMargin, float bottomMargin, float offsetY, float rotation, float scale, float blurRadius, AmbientLightEffect ambientLightEffect) {
        ambientLightEffect.b0(leftMargin, bottomMargin, offsetY, rotation, scale, blurRadius);
    }

    private static void applyAmbientColorParams(int amaranth, float failChange, float alphaOptions, float hueDegree, float brightnessDegree, float paintAlpha, AmbientLightEffect ambientLightEffect) {
        ambientLightEffect.O(amaranth, failChange, alphaOptions, hueDegree, brightnessDegree, paintAlpha);
    }

    private static void setAmbientSize(int height, int bottom, AmbientLightEffect ambientLightEffect) {
        ambientLightEffect.T(height, bottom);
    }

    private static void setAmbientAlpha(int mDeltaAlpha, float mDeltaBrightness, AmbientLightEffect ambientLightEffect) {
        ambientLightEffect.V(mDeltaAlpha, mDeltaBrightness);
    }

    private static void setAmbientGradient(int maxHeight, int[] colorList, float[] positionList, float[] savedPosList, AmbientLightEffect ambientLightEffect) {
        ambientLightEffect.W(maxHeight, colorList, positionList, savedPosList);
    }

    /* ==================== 公共接口 ==================== */

    public ViewEffect enableAmbientLight() {
        return enableAmbientLight(false);
    }

    /**
     * z3 is forwarded through attachAmbientLight to EffectAttacher; the no-argument overload
     * passes false.
     */
    public ViewEffect enableAmbientLight(boolean z3) {
        EffectLog.debug("ViewEffect", "addAmbientLight id:" + effectId);
        ifViewPresent(view -> {
            attachAmbientLight(z3, view);
        });
        return this;
    }

    public ViewEffect setAmbientParams(int i, float f, float f2, float f3, float f4, float f5) {
        // Like every ambient setter below, this does nothing unless enableAmbientLight succeeded
        // and the effect is still reachable; the arguments go to the helper unchanged.
        ifAmbientEffect(effect -> {
            setAmbientParams(i, f, f2, f3, f4, f5, effect);
        });
        return this;
    }

    public ViewEffect setAmbientColorParams(int i, float f, float f2, float f3, float f4, float f5) {
        ifAmbientEffect(effect -> {
            applyAmbientColorParams(i, f, f2, f3, f4, f5, effect);
        });
        return this;
    }

    public ViewEffect setAmbientSizeParams(int i, int i2) {
        ifAmbientEffect(effect -> {
            setAmbientSize(i, i2, effect);
        });
        return this;
    }

    public ViewEffect setAmbientAlphaParam(int i, float f) {
        ifAmbientEffect(effect -> {
            setAmbientAlpha(i, f, effect);
        });
        return this;
    }

    public ViewEffect setAmbientGradientParams(int i, int[] iArr, float[] fArr, float[] fArr2) {
        ifAmbientEffect(effect -> {
            setAmbientGradient(i, iArr, fArr, fArr2, effect);
        });
        return this;
    }

    public ViewEffect startAmbientEffect(int i) {
        // Draws immediately and then forwards i; see startAmbientLight for the order of these two
        // steps.
        ifAmbientEffect(effect -> {
            startAmbientLight(i, effect);
        });
        return this;
    }

    public ViewEffect setAmbientRefreshRate(int i) {
        // Installs the refresh callback with i passed as the first argument to R.
        ifAmbientEffect(effect -> {
            scheduleAmbientRefresh(i, effect);
        });
        return this;
    }

    public ViewEffect enableBorderLight() {
        // Uses the view's own context and then goes through the same device and version checks as
        // the Context overload.
        ifViewPresent(view -> {
            enableBorderLightForView(view);
        });
        return this;
    }

    public ViewEffect enableBorderLight(Context context) {
        // Returns early without logging when border light is unsupported. One call fills at most
        // one of borderEffectRef and trailEffectRef, depending on version.
        if (!DeviceSupport.isBorderLightSupported()) {
            return this;
        } else {
            EffectLog.debug("ViewEffect", "addBorderHL id:" + effectId + ", Version:" + version);
            if (1 == version) {
                ifViewPresent(view -> {
                    attachBorderLight(context, view);
                });
            } else if (2 == version) {
                ifViewPresent(view -> {
                    attachTrailLight(context, view);
                });
            }
        }
        return this;
    }

    private void attachTrailLight(Context context, View view) {
        // Created only once; the trail is attached at borderDrawOrder with false as the last flag,
        // then joins the shared frame-rate controller through applyRenderer, which also passes the
        // stored fps.
        if (this.trailEffectRef == null) {
            TrailInnerStrokeEffect trailInnerStrokeEffect = new TrailInnerStrokeEffect(context);
            TrailInnerStrokeEffect effect = EffectAttacher.attach(view, trailInnerStrokeEffect, this.borderDrawOrder, false);
            effect.m(this.effectId + "#" + effect.getClass().getSimpleName());
            this.trailEffectRef = new WeakReference<>(effect);
            applyRenderer(effect);
        }
    }

    private void attachBorderLight(Context context, View view) {
        // The device check is repeated here; like the trail path, the effect is attached at
        // borderDrawOrder, tagged with effectId and registered with the shared controller.
        if (this.borderEffectRef == null && DeviceSupport.isBorderLightSupported()) {
            BorderHighLightEffect borderHighLightEffect = new BorderHighLightEffect(context);
            BorderHighLightEffect effect = EffectAttacher.attach(view, borderHighLightEffect, this.borderDrawOrder);
            effect.m(this.effectId + "#" + effect.getClass().getSimpleName());
            this.borderEffectRef = new WeakReference<>(effect);
            applyRenderer(effect);
        }
    }

    public ViewEffect enableBorderLightVibrancy(boolean z3, int i) {
        EffectLog.debug("ViewEffect", "enableBorderLightVibrancy supportVibrancy:" + z3 + " id:" + this.effectId);
        // Passes 0 as the third value, which makes the trail effect use mode 1 whenever z3 is
        // true.
        enableBorderLightVibrancy(z3, i, 0);
        return this;
    }

    public ViewEffect enableBorderLightVibrancy(boolean z3, int i, int i2) {
        EffectLog.debug("ViewEffect", "enableBorderLightVibrancy2 supportVibrancy:" + z3 + " id:" + this.effectId);
        // A vibrancy level of 0 ends the call before any effect is touched, with only a warning
        // logged.
        if (EffectSupport.getInstance().getVibrancyLevel() == 0) {
            EffectLog.warn("ViewEffect", "enableBorderLightVibrancy: 当前设备不支持透彩色");
            return this;
        }
        // The same i and i2 reach the two effects in different roles: the border gets z3, i and i2
        // in that order after the view, while the trail uses i2 to choose its mode and passes i as
        // the second argument of K0. An effect that is not attached is skipped.
        ifViewPresent(view -> {
            applyBorderVibrancyToView(z3, i, i2, view);
        });
        ifViewPresent(view -> {
            applyTrailVibrancyToView(z3, i, i2, view);
        });
        return this;
    }

    private void applyTrailVibrancyToView(boolean z3, int i, int i2, View surface) {
        ifTrailEffect(effect -> {
            applyTrailVibrancy(z3, i2, surface, i, effect);
        });
    }

    private void applyBorderVibrancyToView(boolean z3, int i, int i2, View surface) {
        ifBorderEffect(effect -> {
            applyBorderVibrancy(surface, z3, i, i2, effect);
        });
    }

    private void enableBorderLightForView(View surface) {
        enableBorderLight(surface.getContext());
    }


    public ViewEffect setBorderBlurFilterValue(MaskFilter maskFilter) {
        EffectLog.debug("ViewEffect", "setBorderHLInnerBlurMaskFilter id:" + this.effectId);
        // Border only, so this has no effect when version 2 attached the trail stroke instead.
        ifBorderEffect(effect -> {
            setBorderBlurFilter(maskFilter, effect);
        });
        return this;
    }

    public ViewEffect setBorderInnerColorValue(int i) {
        EffectLog.debug("ViewEffect", "setBorderHLInnerColor id:" + this.effectId);
        // Applies to whichever of border and trail is attached; the trail receives the color
        // through H0 with an extra 1.
        ifBorderEffect(effect -> {
            setBorderInnerColor(i, effect);
        });
        ifTrailEffect(effect -> {
            setTrailInnerColor(i, effect);
        });
        return this;
    }

    public ViewEffect hideBorderLight() {
        EffectLog.debug("ViewEffect", "hideBorderHL id:" + this.effectId);
        // Both effects receive t(false), and showBorderLight mirrors this with t(true); neither
        // detaches an effect, so the references stay set and the effects can be shown again.
        ifBorderEffect(effect -> {
            hideBorder(effect);
        });
        ifTrailEffect(effect -> {
            hideTrail(effect);
        });
        return this;
    }

    private static void hideTrail(TrailInnerStrokeEffect trailInnerStrokeEffect) {
        trailInnerStrokeEffect.t(false);
    }

    private static void showTrail(TrailInnerStrokeEffect trailInnerStrokeEffect) {
        trailInnerStrokeEffect.t(true);
    }

    public ViewEffect setBorderClipPathEnabled(boolean z3) {
        EffectLog.debug("ViewEffect", "setBorderHLOpenClipPath id:" + this.effectId);
        // Border only; skipped when the trail stroke was attached instead.
        ifBorderEffect(effect -> {
            setBorderClipPath(z3, effect);
        });
        return this;
    }

    public ViewEffect setBorderShape(int i, int i2, int i3, int i4) {
        EffectLog.debug("ViewEffect", "setBorderHLShapeType id:" + this.effectId + " shapeType: " + i + " edgeConfig:" + i2 + " innerConfig:" + i3 + " gradientConfig:" + i4);
        // The same four values go in order to the border's r0 and the trail's J0; an effect that
        // is not attached is skipped.
        ifBorderEffect(effect -> {
            applyBorderShape(i, i2, i3, i4, effect);
        });
        ifTrailEffect(effect -> {
            applyTrailShape(i, i2, i3, i4, effect);
        });
        return this;
    }

    public ViewEffect setEffectDrawOrder(int effect, int drawOrder) {
        EffectLog.debug("ViewEffect", "setEffectDrawOrder effectType:" + effect + " drawOrder:" + drawOrder + " id:" + effectId);
        // Requires a reachable view and system-effect support; otherwise the stored order stays
        // unchanged. Call it before the enable method of the effect whose order should change.
        ifViewPresent(view -> {
            setEffectOrder(effect, drawOrder, view);
        });
        return this;
    }

    public ViewEffect setFps(int fps) {
        EffectLog.debug("ViewEffect", "setFPS fps:" + fps + " id:" + effectId);
        // Updates the shared controller if it is still reachable, stores fps for effects that
        // applyRenderer registers later, and forwards it to each attached surface, inner, border
        // and outer effect.
        if (rendererRef != null) {
            FrameRateController controller = rendererRef.get();
            if (controller != null) {
                controller.setFps(fps);
            }
        }
        this.fps = fps;
        ifSurfaceEffect(surfaceEffect -> {
            setSurfaceFps(fps, surfaceEffect);
        });
        ifInnerEffect(innerEffect -> {
            setInnerFps(fps, innerEffect);
        });
        ifBorderEffect(borderEffect -> {
            setBorderFps(fps, borderEffect);
        });
        ifOuterEffect(outerEffect -> {
            setOuterFps(fps, outerEffect);
        });
        return this;
    }

    public ViewEffect setBorderInnerAlphaValue(int alpha) {
        EffectLog.debug("ViewEffect", "setBorderHLInnerAlpha id:" + effectId);
        // The border takes the alpha through m0; the trail takes it through F0 with an extra 1.
        ifBorderEffect(effect -> {
            setBorderInnerAlpha(alpha, effect);
        });
        ifTrailEffect(effect -> {
            setTrailInnerAlpha(alpha, effect);
        });
        return this;
    }

    public ViewEffect showBorderLight() {
        EffectLog.debug("ViewEffect", "showBorderHL id:" + effectId);
        ifBorderEffect(borderEffect -> {
            showBorder(borderEffect);
        });
        ifTrailEffect(borderEffect -> {
            showTrail(borderEffect);
        });
        return this;
    }

    public ViewEffect useBorderMeshNode() {
        EffectLog.debug("ViewEffect", "useBorderHLMeshNode id:" + effectId);
        // Passes 1 to w0 on the border highlight only; an attached trail stroke is left untouched.
        ifBorderEffect(borderEffect -> {
            useMeshNode(borderEffect);
        });
        return this;
    }

}
