/* Stand-in for the platform's multi-language value: the text in the current language. */
package kd.bos.dataentity.entity;

public interface OrmLocaleValue {
    String getLocaleValue();
}
