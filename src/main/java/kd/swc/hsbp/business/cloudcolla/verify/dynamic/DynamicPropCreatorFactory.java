/*
 * Keeps one handler per property class, keyed by the class's full name as Class.getName() gives
 * it. The lookup is exact, so a subclass of a registered property class, or any other class, gets
 * null.
 */
package kd.swc.hsbp.business.cloudcolla.verify.dynamic;

import java.util.HashMap;
import java.util.Map;

import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BigIntProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.MainOrgProp;
import kd.bos.entity.property.TextProp;

/**
 * 按属性类名取动态字段处理器（处理器无状态，共用一个实例）
 */
public class DynamicPropCreatorFactory {

    /**
     * A plain HashMap is enough because it is written only in the static block, which runs once
     * when the class loads, and is only read afterwards; capacity 8 holds the five entries below
     * its resize threshold of 6.
     */
    private static final Map<String, IDynamicPropHandler> HANDLERS = new HashMap<>(8);

    static {
        HANDLERS.put(BasedataProp.class.getName(), new BasedataPropHandler());
        HANDLERS.put(MainOrgProp.class.getName(), new MainOrgPropHandler());
        HANDLERS.put(BigIntProp.class.getName(), new BigIntPropHandler());
        HANDLERS.put(BooleanProp.class.getName(), new BooleanPropHandler());
        HANDLERS.put(TextProp.class.getName(), new TextPropHandler());
    }

    /**
     * The handler of exactly this property class, or null when there is none.
     */
    public static IDynamicPropHandler create(String className) {
        return HANDLERS.get(className);
    }
}
