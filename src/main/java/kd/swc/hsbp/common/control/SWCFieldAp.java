/*
 * Builds field layouts whose id and key are the same string, fixed when the Builder is created;
 * name and the fire-update flag may be set in any order before build.
 */
package kd.swc.hsbp.common.control;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.metadata.form.control.FieldAp;

/**
 * 字段布局，通过Builder创建
 */
public class SWCFieldAp extends FieldAp {

    public static class Builder {
        private final String key;
        private String name;
        /**
         * Stays false unless setFireUpdEvt(true) is called, and build passes that false on to the
         * layout.
         */
        private boolean fireUpdEvt;

        public Builder(String key) {
            this.key = key;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setFireUpdEvt(boolean fireUpdEvt) {
            this.fireUpdEvt = fireUpdEvt;
            return this;
        }

        /**
         * A new ap with id and key set to the key, the name in the current language.
         */
        public SWCFieldAp build() {
            SWCFieldAp ap = new SWCFieldAp();
            // Id and key both take the builder key, so two layouts built with the same key also
            // share an id.
            ap.setId(key);
            ap.setKey(key);
            // A fresh LocaleString is made on every build, so repeated builds from one Builder do
            // not share name objects.
            ap.setName(new LocaleString(name));
            ap.setFireUpdEvt(fireUpdEvt);
            return ap;
        }
    }
}
