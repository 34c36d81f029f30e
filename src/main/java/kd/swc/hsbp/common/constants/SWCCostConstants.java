/*
 * Holds preset cost-type ids, spaced by ten from 1010 to 1060, and the one mapping-object code.
 * The ids are Long objects above 127, so compare them with equals, not ==.
 */
package kd.swc.hsbp.common.constants;

/**
 * 成本分摊常量
 */
public class SWCCostConstants {

    /**
     * 成本分摊配置类型（pcs_costtype 的预置id）：薪酬项目、部门、岗位、员工、薪资档案、薪资档案项目
     */
    public static final Long COST_TYPE_ITEM = 1010L;
    public static final Long COST_TYPE_DEPT = 1020L;
    public static final Long COST_TYPE_POST = 1030L;
    public static final Long COST_TYPE_EMP = 1040L;
    public static final Long COST_TYPE_SALARYFILE = 1050L;
    public static final Long COST_TYPE_SALARYFILEITEM = 1060L;

    /**
     * 成本映射对象：薪资核算组
     */
    public static final String MAPOBJ_PAYROLLGROUP = "1";
}
