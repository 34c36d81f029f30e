/* Stand-in for the vendor HR platform's dimension value result: all values, or their ids as text. */
package kd.hr.hbp.common.model;

import java.util.Set;

public class DimValueResult {
    private boolean all;
    private Set<String> dimValueIds;

    public boolean isAll() {
        return all;
    }

    public void setAll(boolean all) {
        this.all = all;
    }

    public Set<String> getDimValueIds() {
        return dimValueIds;
    }

    public void setDimValueIds(Set<String> dimValueIds) {
        this.dimValueIds = dimValueIds;
    }
}
