/*
 * Stand-in for the platform's query filter: "property operator value", with nested filters joined
 * by and/or. and() and or() change the filter they are called on and return it; a filter passed to
 * them counts as one bracketed unit. Evaluated in memory against a path resolver: values compare by
 * value (numbers across types and numeric strings, booleans against "1"/"0", dates by time, objects
 * by their id); a numeric property name is a constant, so new QFilter("1", "=", 1) is true.
 */
package kd.bos.orm.query;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.function.Function;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;

public class QFilter implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String property;
    private final String cp;
    private final Object value;
    private final List<Object[]> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp == null ? "=" : cp.trim().toLowerCase();
        this.value = value;
    }

    public QFilter(String property, String cp) {
        this(property, cp, null);
    }

    public static QFilter isNull(String property) {
        return new QFilter(property, QCP.is_null, null);
    }

    public static QFilter isNotNull(String property) {
        return new QFilter(property, QCP.is_notnull, null);
    }

    public String getProperty() {
        return property;
    }

    public String getCP() {
        return cp;
    }

    public Object getValue() {
        return value;
    }

    public QFilter and(QFilter filter) {
        if (filter != null) {
            nests.add(new Object[] {"AND", filter});
        }
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter filter) {
        if (filter != null) {
            nests.add(new Object[] {"OR", filter});
        }
        return this;
    }

    public QFilter or(String property, String cp, Object value) {
        return or(new QFilter(property, cp, value));
    }

    public QFilter[] toArray() {
        return new QFilter[] {this};
    }

    /** The property paths this filter and its nested filters read. */
    public void collectProperties(Collection<String> out) {
        if (!property.matches("-?\\d+")) {
            out.add(property);
        }
        for (Object[] nest : nests) {
            ((QFilter) nest[1]).collectProperties(out);
        }
    }

    /** Evaluates the filter, left to right, with the resolver giving each path's value. */
    public boolean test(Function<String, Object> resolver) {
        Object left = property.matches("-?\\d+") ? property : resolver.apply(property);
        boolean result = match(left, cp, value);
        for (Object[] nest : nests) {
            boolean next = ((QFilter) nest[1]).test(resolver);
            result = "AND".equals(nest[0]) ? result && next : result || next;
        }
        return result;
    }

    private static boolean match(Object left, String cp, Object right) {
        if (left instanceof Collection) {
            Collection<?> many = (Collection<?>) left;
            if ("is null".equals(cp)) {
                return many.isEmpty();
            }
            if ("is not null".equals(cp)) {
                return !many.isEmpty();
            }
            boolean negative = cp.startsWith("not") || "!=".equals(cp) || "<>".equals(cp);
            for (Object one : many) {
                boolean m = match(one, cp, right);
                if (negative && !m) {
                    return false;
                }
                if (!negative && m) {
                    return true;
                }
            }
            return negative;
        }
        left = norm(left);
        switch (cp) {
            case "=":
                return eq(left, right);
            case "!=":
            case "<>":
                return !eq(left, right);
            case "in":
                return in(left, right);
            case "not in":
                return !in(left, right);
            case "is null":
                return left == null;
            case "is not null":
                return left != null;
            case "like":
            // Here ftlike is matched as a plain like pattern, not as a full-text search.
            case "ftlike":
                return like(left, right);
            case "not like":
                return !like(left, right);
            default:
                if (left == null || right == null) {
                    return false;
                }
                int c = compare(left, norm(right));
                return ">".equals(cp) ? c > 0 : ">=".equals(cp) ? c >= 0 : "<".equals(cp) ? c < 0 : c <= 0;
        }
    }

    private static boolean in(Object left, Object right) {
        for (Object one : asList(right)) {
            if (eq(left, one)) {
                return true;
            }
        }
        return false;
    }

    private static boolean like(Object left, Object right) {
        if (left == null || right == null) {
            return false;
        }
        String regex = Pattern.quote(right.toString()).replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q");
        return Pattern.compile(regex, Pattern.DOTALL).matcher(left.toString()).matches();
    }

    private static List<Object> asList(Object v) {
        List<Object> list = new ArrayList<>();
        if (v instanceof Collection) {
            list.addAll((Collection<?>) v);
        } else if (v != null && v.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(v); i++) {
                list.add(Array.get(v, i));
            }
        } else {
            list.add(v);
        }
        return list;
    }

    /** The comparable form of a value: an object by its id, a locale text by its text. */
    public static Object norm(Object v) {
        if (v instanceof DynamicObject) {
            return ((DynamicObject) v).getPkValue();
        }
        if (v instanceof LocaleString) {
            return v.toString();
        }
        return v;
    }

    public static boolean eq(Object a, Object b) {
        a = norm(a);
        b = norm(b);
        if (a == null || b == null) {
            return a == b;
        }
        if (a instanceof Boolean || b instanceof Boolean) {
            return toBool(a) == toBool(b);
        }
        BigDecimal na = toDecimal(a);
        BigDecimal nb = toDecimal(b);
        if (na != null && nb != null && (a instanceof Number || b instanceof Number)) {
            return na.compareTo(nb) == 0;
        }
        if (a instanceof Date && b instanceof Date) {
            return ((Date) a).getTime() == ((Date) b).getTime();
        }
        return a.toString().equals(b.toString());
    }

    /** Orders two values: numbers by value, dates by time, others by text; null first. */
    public static int compare(Object a, Object b) {
        a = norm(a);
        b = norm(b);
        if (a == null || b == null) {
            return a == b ? 0 : a == null ? -1 : 1;
        }
        BigDecimal na = toDecimal(a);
        BigDecimal nb = toDecimal(b);
        if (na != null && nb != null) {
            return na.compareTo(nb);
        }
        if (a instanceof Date && b instanceof Date) {
            return Long.compare(((Date) a).getTime(), ((Date) b).getTime());
        }
        if (a instanceof Boolean || b instanceof Boolean) {
            return Boolean.compare(toBool(a), toBool(b));
        }
        return a.toString().compareTo(b.toString());
    }

    private static boolean toBool(Object v) {
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        return "1".equals(v.toString()) || "true".equalsIgnoreCase(v.toString());
    }

    private static BigDecimal toDecimal(Object v) {
        if (v instanceof Number) {
            return new BigDecimal(v.toString());
        }
        if (v instanceof String && ((String) v).trim().matches("-?\\d+(\\.\\d+)?")) {
            return new BigDecimal(((String) v).trim());
        }
        return null;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(property).append(' ').append(cp);
        if (value != null) {
            sb.append(' ').append(value instanceof String ? "'" + value + "'"
                : value instanceof Collection || value.getClass().isArray() ? asList(value) : value);
        }
        for (Object[] nest : nests) {
            sb.append(' ').append(nest[0]).append(" (").append(nest[1]).append(')');
        }
        return sb.toString();
    }
}
