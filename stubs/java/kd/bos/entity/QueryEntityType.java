/* Stand-in for the platform's query entity type: a main entity type joined with others. */
package kd.bos.entity;

import java.util.List;

public class QueryEntityType extends MainEntityType {
    private final MainEntityType mainEntityType;
    private final List<MainEntityType> joinEntityTypes;

    public QueryEntityType(String name, MainEntityType mainEntityType, List<MainEntityType> joinEntityTypes) {
        super(name);
        this.mainEntityType = mainEntityType;
        this.joinEntityTypes = joinEntityTypes;
    }

    public MainEntityType getMainEntityType() {
        return mainEntityType;
    }

    public List<MainEntityType> getAllJoinEntityType() {
        return joinEntityTypes;
    }
}
