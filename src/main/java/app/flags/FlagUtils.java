package app.flags;

import com.torviria.core.utils.StringUtils2;

/**
 * Each method passes flags with one fixed value, 64, 32 or 8, to StringUtils2.hasFlag.
 */
public class FlagUtils {

    /**
     * 判断是否包含某个标志位
     * @param flags  flag 的集合 比如 flags = 96
     * @return  查询的结果
     */
    public static boolean hasFlag64(int flags){
        return StringUtils2.hasFlag(flags, 64);
    }

    public static boolean hasFlag32(int flags){
        return StringUtils2.hasFlag(flags, 32);
    }

    public static boolean hasFlag8(int flags){
        return StringUtils2.hasFlag(flags, 8);
    }

}
