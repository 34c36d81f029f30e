/*
 * Holds the shared string keys, literal values and lookup sets used when reading and writing
 * metadata nodes, so that code such as MetadataAddOn compares against one named constant instead
 * of repeating literals. Every field of the interface is implicitly public, static and final. Most
 * are compile-time constants, while the getSimpleName values, the immutable collections and the
 * compiled pattern are built once when the interface is initialized. Several names share one
 * value, and the nested FormPlugin interface reuses outer constants for its plugin entries.
 */
package kd.swc.hsbp.business.metadata;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import kd.bos.metadata.entity.EntryEntity;
import kd.bos.metadata.entity.businessfield.BasedataPropField;
import kd.bos.metadata.entity.commonfield.LargeTextField;
import kd.bos.metadata.entity.commonfield.MuliLangTextField;
import kd.bos.metadata.entity.commonfield.TextField;

/**
 * 扩展字段，范式字段等常量
 */
public interface MetaNodeConstants {

    // region 公用常量
    final static String TYPE = "_Type_";
    final static String RIGHT = "Right";
    /**
     * Border values follow a width_style_color layout joined by underscores, here a 10px solid
     * border; LEFT_VALUE, TOP_VALUE2, BOTTOM_VALUE2 and BORDER_STYLE_VALUE use the same layout.
     */
    final static String RIGHT_VALUE = "10px_solid_#E2E7EF";
    final static String BOTTOM = "Bottom";
    final static String BORDER = "Border";
    final static String PADDING = "Padding";
    final static String LEFT_VALUE = "0px_solid_#000000";
    final static String TOP_VALUE2 = "0px_solid_#e6e6e6";
    final static String FILTER = "Filter";
    final static String TB_MAIN = "tbmain";
    final static String TOOL_BAR = "_toolbar_";
    final static String BTN_MODIFY = "btnmodify";
    final static String BTN_SAVE = "btnsave";
    final static String BTN_CANCEL = "btncancel";
    final static String BTN_CLOSE = "bar_close";
    final static String ROW_KEY = "RowKey";
    final static String REF_FORM_ID = "RefFormId";
    final static String TBL_NEW = "tblnew";
    final static String TBL_DEL = "tbldel";
    final static String TBL_REFRESH = "tblrefresh";
    final static String LEFT_JOIN_FIELD = "LeftJoinField";
    final static String RIGHT_JOIN_FIELD = "RightJoinField";
    final static String REF_FORM_NUMBER = "RefFormNumber";
    final static String REF_ENTITY_NUMBER = "RefEntityNumber";
    final static String SHOW_TYPE = "ShowType";
    final static String NO_DATA_POLICY = "NoDataPolicy";
    final static String NO_DATA_POLICY_VALUE = "blank";
    final static String REF_MODEL_TYPE = "RefModelType";
    final static String BLANK_FORM_ID = "BlankFormId";
    final static String BLANK_FORM_ID_VALUE = "4K+LQF5AMBLK";
    final static String BLANK_FORM_NUMBER = "BlankFormNumber";
    final static String BLANK_FORM_NUMBER_VALUE = "test_tdcs_nodatamobile";
    final static String TREE_TYPE = "Type";
    final static String STYLE = "Style";
    final static String INHERIT_PATH = "InheritPath";
    final static String BUSINESS_AP = "businessap";
    final static String PARENT_ID = "ParentId";
    final static String MOB_LIST_META = "MobListMeta";
    final static String INVISIBLE = "Invisible";
    final static String VISIBLE = "Visible";
    /**
     * PARENT_ID and PARENT_ID_SYM differ only in the case of the first letter, as do OPERATION_KEY
     * and OPERATION_KEY_LOW; map and JSON key lookups are case-sensitive, so the two forms are not
     * interchangeable.
     */
    final static String PARENT_ID_SYM = "parentId";
    final static String NAME = "Name";
    final static String OPERATION_KEY = "OperationKey";
    final static String OPERATION_KEY_LOW = "operationKey";
    final static String OPERATION_COL_ITEMS = "OperationColItems";
    final static String DROP_DOWM_ITEMS = "DropdownItems";
    final static String OPERATION_NAME = "operationName";
    final static String PERMISSION_ID = "permissionId";
    final static String KEY = "Key";
    final static String SHOW_SEQ = "ShowSeq";
    final static String LOCK = "Lock";
    final static String SHOW_SEL_CHEXKBOX = "ShowSelChexkbox";
    /**
     * Unlike the literal constants, these five are computed from class simple names when the
     * interface initializes, for example TextField.class.getSimpleName() gives "TextField".
     * Because they are not compile-time constants, they are not inlined into callers and cannot
     * serve as switch case labels.
     */
    final static String TEXT_FIELD = TextField.class.getSimpleName();
    final static String MULI_LANG_TEXT_FIELD = MuliLangTextField.class.getSimpleName();
    final static String BASE_DATA_PROP_FIELD = BasedataPropField.class.getSimpleName();
    final static String LARGE_TEXT_FIELD = LargeTextField.class.getSimpleName();
    final static String ENTRY_ENTITY = EntryEntity.class.getSimpleName();
    final static String GL = "GL";
    final static String REF_BASE_FIELD_ID = "RefBaseFieldId";
    final static String INHERIT = "Inherit";
    final static String CLASS_NAME = "ClassName";
    final static String DESCRIPTION = "Description";
    final static String BIZ_UNIT_ID = "23X1H9WQ7S6U";
    final static String MID_TEMP_ID = "20RI2G3NWYT3";
    final static String INDEX = "Index";
    final static String OPERATION_TYPE = "OperationType";
    final static String OPERATION = "Operation";
    final static String ENTRY_OP_PARAMETER = "EntryOpParameter";
    final static String ENTRY_ID = "EntryId";
    final static String ENTRY = "entry";
    final static String PARAMETER = "Parameter";
    final static String BIZ_APP_ID = "bizappid";
    final static String FORM = "form";
    final static String BIZ_UNIT = "bizunit";
    final static String BOS_DEVPORTAL_UNITRELFORM = "bos_devportal_unitrelform";
    final static String BIZ_UNIT_ID_SYM = "bizunitid";
    final static String PAGE_TYPE = "pagetype";
    final static String IS_LAYOUT = "islayout";
    final static String BIZ_APP = "bizapp";
    final static String MODEL_TYPE = "modelType";
    final static String IS_RUNTIME = "isRuntime";
    final static String ADV_CON_BAR_ITEM_AP = "AdvConBarItemAp";
    final static String M_BAR_ITEM_AP = "MBarItemAp";
    final static String BILL_FORM_MODEL = "BillFormModel";
    final static String BASE_FORM_MODEL = "BaseFormModel";
    final static String MOBILE_BILL_FORM_MODEL = "MobileBillFormModel";
    final static String ENTITY_NUMBER = "entitynumber";
    final static String NUMBER_ALIAS = "numberalias";
    final static String INTER_MEDIATE_TABLE = "intermediatetable";
    final static String HRIC_INITMIDTPL = "hric_initmidtpl";
    final static String NODE_ITEMS = "Items";
    final static String NODE_OPERATIONS = "Operations";
    final static String NODE_PERMISSIONDIMENSION = "PermissionDimension";
    final static String NODE_UI = "ui";
    final static String NODE_FORMMETA = "formmeta";
    final static String NODE_LISTMETA = "ListMeta";
    /**
     * Same value as MOB_LIST_META; equal string literals are interned, so both constants refer to
     * one String object and either name matches the same node.
     */
    final static String NODE_MOB_LISTMETA = "MobListMeta";
    final static String NODE_LIST_FORM_ID = "ListFormId";
    final static String NODE_LIST_F7_FORM_ID = "F7ListFormId";
    final static String NODE_ENTITYTREE = "entitytree";
    final static String NODE_ENTITYMETA = "entitymeta";
    final static String NODE_DBROUTE = "dbRoute";
    /**
     * Same value as BUSINESS_AP.
     */
    final static String NODE_BUSINESSAP = "businessap";
    /**
     * ID and NODE_ID both hold "Id", and NODE_KEY repeats KEY; each pair can be used
     * interchangeably.
     */
    final static String ID = "Id";
    final static String NODE_ID = "Id";
    final static String NODE_KEY = "Key";
    final static String NEW_ENTRY = "newentry";
    final static String DELETE_ENTRY = "deleteentry";
    final static String DEL_ENTRY = "delentry";
    final static String ADV_CON_TOOLBAR_AP = "AdvConToolbarAp";
    final static String ADV_CON_TOOLBAR_AP_KEY = "advctlbarap";
    final static String CHANGE = "change";
    final static String DO_NOTHING = "donothing";
    final static String BAR_ITEM_AP = "BarItemAp";
    final static String LIST_CARD_VIEW_AP = "ListCardViewAp";
    final static String PLUGIN = "Plugin";
    final static String ADV_CON_CHILD_PANEL_AP = "AdvConChildPanelAp";
    final static String ADV_CON_CHILD_PANEL_AP_KEY = "advchdpl";
    final static String NODE_TABLENAME = "TableName";
    final static String NODE_BASEENTITY = "BaseEntity";
    final static String NODE_ISV = "Isv";
    final static String NODE_ISDEVELOPER = "isDeveloper";
    final static String NODE_FIELDNAME = "FieldName";
    final static String NODE_COLLAPSIBLE = "Collapsible";
    final static String BACK_COLOR = "BackColor";
    final static String BACK_COLOR_VALUE = "#3987ed";
    final static String FORE_COLOR = "ForeColor";
    final static String ADV_CON_AP = "AdvConAp";
    final static String ADV_CON_AP_KEY = "adventry";

    final static String BIGINT_FIELD_ENTRY = "BigintFieldEntry";
    final static String COMBO_FIELD_ENTRY = "ComboFieldEntry";
    final static String COMMIT_VALIDATE = "CommitValidate";

    final static String Top = "Top";
    /**
     * TOP_VALUE, BOTTOM_VALUE and RADIUS_VALUE each hold the same 10px length; changing one does
     * not change the others.
     */
    final static String TOP_VALUE = "10px";
    final static String BOTTOM_VALUE = "10px";
    /**
     * Same value as STYLE.
     */
    final static String STYLE_VALUE = "Style";
    final static String GROW = "Grow";
    final static String WRAP = "Wrap";
    final static String DIRECTION = "Direction";
    /**
     * "#fff" is the three-digit hex shorthand of the same white that COLOR spells out as
     * "#ffffff".
     */
    final static String COLOR_WHITE2 = "#fff";
    final static String COLOR_GREY = "#f8f8f8";

    // endregion

    final static String WIDTH_VALUE = "100%";
    final static String ALIGNITEMS = "AlignItems";

    final static String SHRINK = "Shrink";
    final static String SHOW_PARAM = "ShowParam";
    final static String WIDTH = "Width";
    final static String HEIGHT = "Height";
    final static String RADIUS = "Radius";
    final static String SHOW_DESIGN = "ShowDesign";
    final static String RADIUS_VALUE = "10px";
    final static String Margin = "Margin";

    final static String CARD_ROW_PANEL_AP = "CardRowPanelAp";

    final static String NOT_ORDER = "NotOrder";
    final static String CARD_FLEX_PANEL_AP = "CardFlexPanelAp";
    final static String BOTTOM_VALUE2 = "1px_solid_#e5e5e5";

    // region 动态表单常量
    final static String LEFT = "Left";
    final static String EMBED_FORM_SHOW_PARAM = "EmbedFormShowParam";
    // endregion

    // region 容器常量
    final static String COLOR = "#ffffff";
    final static String BORDER_STYLE_VALUE = "0.5px_solid_#cccccc";
    final static String MARGIN_STYLE_VALUE = "6px";
    /**
     * Holds the same text that ENTRY_ENTITY derives from the EntryEntity class name, but as a
     * literal it does not follow a rename of that class.
     */
    final static String VAULE_ENTRYENTITY = "EntryEntity";
    final static String CONTENT_PANEL = "n_extinfo";
    final static String VAULE_SUBENTRYENTITY = "SubEntryEntity";
    final static String ENTRY_FIELD_AP = "EntryFieldAp";
    final static String FIELD_AP = "FieldAp";
    // endregion

    final static String FLEX_PANEL_AP = "FlexPanelAp";

    final static String CONTAINER = "container";

    final static String PAGE_TYPE_EMPTY = "Empty";

    final static String DEF_VALUE_DESIGN = "DefValueDesign";
    final static String FUNC_PARAMETER = "FuncParameter";
    final static String FUNC_TYPE = "FuncType";

    /**
     * Same "Width" value as WIDTH.
     */
    final static String ATTACHMENT_WIDTH = "Width";
    final static String ATTACHMENT_ENTITY_ID = "EntityId";
    final static String ATTACHMENT_BIZ_BASE_DATA = "BizBasedata";
    final static String ATTACHMENT_PANEL_AP_TYPE = "AttachmentPanelAp";
    // region 基础资料
    final static String BASE_DATA_FORM_AP = "BasedataFormAp";
    // endregion

    // region 序号列
    final static String LIST_COLUMN_SEQ_COLUMN_TYPE = "SeqColumnType";
    // endregion

    // region 操作列
    final static String OPERATIONS_COIN = "Operations";
    // endregion

    final static String ENTITY_ID = "entityId";

    final static String LIST_COLUMN_ORDER = "Order";

    // region 查询
    final static String FORM_PLUGIN_QUERY_LIST_FORM_AP = "QueryListFormAp";
    final static String LIST_COLUMN_ORDER_AND_FILTER = "ColumnOrderAndFilter";
    // endregion

    final static Set<String> RANGE_KEY_SET = ImmutableSet.of("StartDateFieldKey", "EndDateFieldKey",
            "LongitudeFieldName", "LatitudeFieldName", "AddressFieldName");
    final static Set<String> RANGE_TYPE_SET = ImmutableSet.of("DateRangeField", "TimeRangeField");
    /**
     * Fixed order: "_Type_" (TYPE) comes before the plain "Type", which equals TREE_TYPE, so a
     * loop over this list sees the underscored key first.
     */
    final static List<String> TYPE_LIST = ImmutableList.of(TYPE, "Type");

    final static String DEV_TYPE = "devType";

    /**
     * Locale in language_COUNTRY form, simplified Chinese for China.
     */
    final static String DEFAULT_LOCALE = "zh_CN";

    final static String NODE_FIELDID = "FieldId";
    final static String MOB_FIELD_PATTERN = "MobFieldPattern";
    final static String NODE_LIST_FIELD_ID = "ListFieldId";

    // region 格式化显示
    final static String HYPER_LINK = "Hyperlink";
    // endregion

    final static String START_DATE_FIELD_NAME = "StartDateFieldName";
    final static String END_DATE_FIELD_NAME = "EndDateFieldName";
    final static String START_DATE_FIELD_KEY = "StartDateFieldKey";
    /**
     * Used as a suffix, this turns a key such as "period" into "period_start";
     * END_DATE_FIELD_KEY_SUFFIX gives "period_end" the same way.
     */
    final static String START_DATE_FIELD_KEY_SUFFIX = "_start";

    final static String END_DATE_FIELD_KEY = "EndDateFieldKey";
    final static String END_DATE_FIELD_KEY_SUFFIX = "_end";

    /**
     * MetadataAddOn.handleTableName cuts a generated table name to this many characters, so a
     * 32-character generated name keeps only its first 25.
     */
    final static int FIELD_NAME_MAX_LENGTH = 25;
    final static int MUL_TABLE_NAME_PREFIX_MAX_LENGTH = 21;// 多选基础资料字段表名称前缀

    final static String ISV_FIELD_PREFIX = "fk_";
    final static String KINGDEE_FIELD_PREFIX = "f";
    /**
     * Compared with equalsIgnoreCase against the context's ISV id in
     * MetadataAddOn.handleTableName, which picks the "t_" table prefix on a match and "tk_"
     * otherwise.
     */
    final static String ISV_KINGDEE = "kingdee";
    /**
     * Regex source for HR_APP_SUFFIX_PATTERN: any text ending in "_exthr" followed by zero to two
     * digits, so "abc_exthr" and "abc_exthr12" match while "abc_exthr123" and "abc_exthr_x" do
     * not; the $ anchors it at the end.
     */
    final static String HR_APP_SUFFIX = ".*_exthr\\d{0,2}$";
    /**
     * Compiled once at interface initialization; a Pattern is immutable and can be shared across
     * threads, while each Matcher created from it is not.
     */
    final static Pattern HR_APP_SUFFIX_PATTERN = Pattern.compile(HR_APP_SUFFIX);

    // region 快速搜索列表
    final static String FAST_SEARCH_GRID_VIEW = "fastsearchgridview";
    final static String GRID_VIEW = "gridview";
    final static String FILTER_COLUMN_AP = "FilterColumnAp";
    final static String COMMON_FILTER_COLUMN_AP = "CommonFilterColumnAp";
    final static String SCHEME_FILTER_COLUMN_AP = "SchemeFilterColumnAp";
    final static String COMMON_BASE_DATA_FILTER_COLUMN_AP = "CommonBaseDataFilterColumnAp";
    final static String COMMON_DATE_FILTER_COLUMN_AP = "CommonDateFilterColumnAp";
    final static String SCHEME_FILTER_VIEW = "schemefilterview";
    final static String FILTER_GRID_VIEW = "filtergridview";
    final static String SCHEME_COMBO_FILTER_COLUMN_AP = "SchemeComboFilterColumnAp";
    final static String AVATAR_LIST_COLUMN_AP = "AvatarListColumnAp";
    final static String DATE_LIST_COLUMN_AP = "DateListColumnAp";

    final static String DECIMAL_LIST_COLUMN_AP = "DecimalListColumnAp";

    final static String PICTURE_LIST_COLUMN_AP = "PictureListColumnAp";

    final static String CHECKBOX_LIST_COLUMN_AP = "CheckBoxListColumnAp";

    final static String MULCOMBO_LIST_COLUMN_AP = "MulComboListColumnAp";

    final static String COMBO_LIST_COLUMN_AP = "ComboListColumnAp";

    final static String TIME_LIST_COLUMN_AP = "TimeListColumnAp";

    // endregion

    final static String SPLIT_TABLES = "SplitTables";
    final static String SUFFIX = "Suffix";
    final static String MUL_BASE_DATA_FIELD_ENTRY = "MulBasedataFieldentry";
    final static String SUFFIX_Z = "Z";

    final static String LIST_COLUMN_AP = "ListColumnAp";

    final static String EXT_SUFFIX = "_ext";
    final static String SUCCESS = "success";
    final static String MUL_BASE_DATA_FIELD = "MulBasedataField";

    final static String OPERATION_COL_ITEM = "OperationColItem";
    final static String LIST_OPERATION_COLUMN_AP = "ListOperationColumnAp";
    /**
     * Lower-case form of the LIST_OPERATION_COLUMN_AP value.
     */
    final static String LIST_OPERATION_COLUMN_NAME = "listoperationcolumnap";

    // region FormPlugin
    interface FormPlugin {
        final static String FORM_PLUGIN_FPK = "FPK";
        /**
         * These aliases point at the outer constants, so a plugin entry uses exactly the same
         * "_Type_", "Description" and "ClassName" keys as any other node.
         */
        final static String FORM_PLUGIN_TYPE = MetaNodeConstants.TYPE;
        final static String FORM_PLUGIN_DESCRIPTION = MetaNodeConstants.DESCRIPTION;
        final static String FORM_PLUGIN_CLASSNAME = MetaNodeConstants.CLASS_NAME;
        final static String FORM_PLUGIN_ENABLED = "Enabled";
        final static String FORM_PLUGIN_BIZ_APP_ID = "BizAppId";
        final static String FORM_PLUGIN_PLUGINS = "Plugins";

    }
    // endregion
}
