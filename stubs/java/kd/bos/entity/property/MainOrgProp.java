/* Stand-in for the platform's main-org field: a base-data field on the org entity. */
package kd.bos.entity.property;

public class MainOrgProp extends BasedataProp {
    private String orgViewScheme;

    public String getOrgViewScheme() {
        return orgViewScheme;
    }

    public void setOrgViewScheme(String orgViewScheme) {
        this.orgViewScheme = orgViewScheme;
    }
}
