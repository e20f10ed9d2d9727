package dalromex;

import android.content.res.Configuration;

import responsive.grid.GridEvent;

/**
 * 断点响应实现接口
 *
 */
public interface DalroMexOwner {


    /**
     * 获取当前断点布局规则
     *
     * @return 断点布局规则
     */
    public DalroMex getDalroMex();

    /**
     * 设置断点布局规则
     *
     * @param dalroMex 断点布局规则
     */
    public default void setDalroMex(DalroMex dalroMex) {
        if (this instanceof android.view.View) {
            dalromex.manager.DalroMexManager.getInstance().setDalroMex((android.view.View) this, dalroMex);
        }
    }

    /**
     * 根据传入的宽度值响应断点操作
     *
     * @param width         宽度值
     * @param newConfig     配置对象
     * @param state         断点操作应用对象的状态信息
     * @param stateProvider 状态提供对象
     * @return 是否应用了新的断点操作
     */
    public default boolean filterByWidth(int width, Configuration newConfig, GridEvent state, Object stateProvider) {
        return false;
    }

    /**
     * The default ignores its arguments and always reports that nothing was applied. Implementors
     * override it to react to a size array.
     */
    public default boolean filterBreakPoints(int[] size, Configuration newConfig, GridEvent state, Object stateProvider) {

        return false;
    }
}
