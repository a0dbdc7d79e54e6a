/*
 * Marks a method with a name and optional int-to-name mappings for its argument values, each
 * mapping carrying a value, a name and a mask that defaults to 0. Both annotations have SOURCE
 * retention, so the compiler drops them and neither reflection nor the class files can see them.
 * The nested IntMapping has an empty target list, so it can appear only as a value inside
 * intMapping.
 */
package app.mapping;

import h.n0_2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation is allowed only on methods.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.SOURCE)
public @interface MethodMapping {
    /**
     * 映射的方法名称
     *
     * @return 方法名称
     */
    @n0_2
    String value();

    /**
     * 整数参数值与名称的映射
     *
     * @return 参数值映射列表，默认为空
     */
    @n0_2
    IntMapping[] intMapping() default {};

    /**
     * 参数值定义
     */
    @Target({})
    @Retention(RetentionPolicy.SOURCE)
    public @interface IntMapping {
        /**
         * 参数值掩码，默认值为 0
         *
         * @return 参数值掩码
         */
        int mask() default 0;

        /**
         * 具体参数值
         *
         * @return 参数值
         */
        int value();

        /**
         * 参数名称
         *
         * @return 参数名称
         */
        @n0_2
        String name();
    }

}
