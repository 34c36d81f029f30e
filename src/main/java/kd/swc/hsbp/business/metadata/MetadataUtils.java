/*
 * Static helpers over the platform's form-design metadata. Number checks, blank-model creation and
 * saving go through one shared DesignerData instance. Designer metadata is loaded through
 * MetadataDao in the request language. getExtMetaNumber queries the design table directly, on the
 * route taken from DesignFormMeta's entity type, to find a form's extension. getEntityTypeList
 * expands a form number into the entity types behind it.
 */
package kd.swc.hsbp.business.metadata;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.ResultSetHandler;
import kd.bos.db.SqlBuilder;
import kd.bos.designer.dao.DesignerData;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.QueryEntityType;
import kd.bos.metadata.AbstractMetadata;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.dao.MetadataReader;
import kd.bos.metadata.form.DesignFormMeta;
import kd.bos.orm.util.CollectionUtils;

public abstract class MetadataUtils {

    @SuppressWarnings("deprecation")
    public static final DesignerData DESIGNER_DATA = new DesignerData();

    /**
     * Format template: the first %s takes the column to filter on and the second the IN list, so
     * both are formatted into the text rather than bound.
     */
    private static final String QUERY_METADATA_SQL =
        "SELECT FID id, FMasterId masterId, FParentId parentId, FVERSION version, FNumber number, finheritpath inheritPath, fmodifydate modifyDate from  "
            + "T_META_FORMDESIGN" + " WHERE  %s in (%s);";

    private static final String METADATA_EXT_SQL =
        "SELECT FId id, FMasterId masterId, FNumber number, finheritpath inheritPath, fmodifydate modifyDate from  "
            + "T_META_FORMDESIGN" + " WHERE fmasterid in (%s) and ftype = '2' order by fmasterid, FInheritPath desc;";

    /**
     * Same as the extension query but with a bound fisv parameter; rows are ordered by master id,
     * then by inherit path descending.
     */
    private static final String METADATA_EXT_ISV_SQL =
        "SELECT FId id, FMasterId masterId, FNumber number, finheritpath inheritPath, fmodifydate modifyDate from  "
            + "T_META_FORMDESIGN" + " WHERE fmasterid in (%s) and ftype = '2'  and fisv = ? order by fmasterid, FInheritPath desc;";

    private static final String MULTI_LANGUAGE_TEXT = "multilanguagetext";

    /**
     * 校验元数据唯一标识编码是否重复
     * 
     * @param number 元数据唯一标识编码
     * @return true:重复， false:不重复
     */
    public static boolean checkNumber(String number) {
        return DESIGNER_DATA.checkNumber(number);
    }
    
    /**
     * 根据参数创建业务模型元数据
     * 
     * @param parameters 参数
     * @return 元数据
     */
    public static Map<String, Object> createBlankModel(Map<String, Object> parameters) {
        return DESIGNER_DATA.createBlankModel(parameters);
    }
    
    /**
     * 保存元数据
     * 
     * @param content 元数据
     * @return 保存结果
     */
    public static Map<String, Object> save(Map<String, Object> content) {
        return DESIGNER_DATA.save(content, true);
    }

    /**
     * 获取设计器元数据
     * 
     * @param number 元数据number
     * @return 设计器元数据
     */
    public static Map<String, Object> getDesignerMetadata(String number) {
        String id = MetadataDao.getIdByNumber(number, MetaCategory.Form);
        // The id is looked up from the number as a Form first, and the designer metadata is then
        // loaded in the current request's language.
        Map<String, Object> designerMetadata = MetadataDao.loadDesignerMetadata(id, RequestContext.get().getLang().toString());

        if (designerMetadata != null) {
            // When metadata is found, subSystem and isv entries are added to the returned map; a
            // null result is returned unchanged.
            designerMetadata.put("subSystem", 1);
            designerMetadata.put("isv", "kingdee");
        }
        return designerMetadata;

    }

    /**
     * 获取扩展元数据number
     * 
     * @param number 被扩展元数据number
     * @return 扩展元数据number
     */
    public static String getExtMetaNumber(String number) {
        MetadataReader reader = new MetadataReader(false, RequestContext.get().getLang().toString());
        // Reads the base form's design metadata by id; metadata.getId() below requires this read
        // to return an object.
        AbstractMetadata metadata = reader.readMetaForMetadataDao(MetadataDao.getIdByNumber(number, MetaCategory.Form),
            OrmUtils.getDataEntityType(DesignFormMeta.class), true, false);
        List<String> masterIdList = new ArrayList<>();
        masterIdList.add(metadata.getId());
        IDataEntityType designerMetaType = OrmUtils.getDataEntityType(DesignFormMeta.class);
        String tableName = designerMetaType.getAlias();

        // Selects extension rows (FType '2') whose master is the base form, ordered by inherit
        // path ascending, so the first row has the lowest inherit path.
        SqlBuilder sqlBuilder = new SqlBuilder();
        sqlBuilder.append("SELECT FID, FMasterId, FParentId, FENABLED, FVERSION, FNumber from ")
            .append(tableName)
            .append(" WHERE ")
            .appendIn("FMasterId", masterIdList.toArray())
            .append(" and FType = '2' order by FInheritPath");
        ResultSetHandler<List<String>> action = rs -> {
            ArrayList<String> numbers = new ArrayList<>();

            while(rs.next()) {
                numbers.add(rs.getString("FNumber"));
            }
            return numbers;
        };
        List<String> list = DB.query(getDbRoute(designerMetaType), sqlBuilder, action);
        // With no extension rows the given number itself is returned; for example, a form that has
        // never been extended maps to its own number.
        return CollectionUtils.isEmpty(list) ? number : list.get(0);
    }

    /**
     * 获取实体类型dbRoute
     * 
     * @param metaType 实体类型
     * @return dbRoute
     */
    private static DBRoute getDbRoute(IDataEntityType metaType) {
        String dbRouteKey = metaType.getDBRouteKey();
        // A blank route key falls back to the meta route.
        return StringUtils.isBlank(dbRouteKey) ? DBRoute.meta : DBRoute.of(dbRouteKey);
    }

    /**
     * 获取单据实体元数据
     * 
     * @param number 单据number
     * @return 实体元数据
     */
    public static List<MainEntityType> getEntityTypeList(String number) {
        List<MainEntityType> entityTypeList = new ArrayList<>();
        MainEntityType mainType = EntityMetadataCache.getDataEntityType(number);
        // A query entity type expands into its main entity type followed by all its join types;
        // any other type yields a one-element list.
        if (mainType instanceof QueryEntityType) {
            QueryEntityType queryType = (QueryEntityType) mainType;
            entityTypeList.add(queryType.getMainEntityType());
            entityTypeList.addAll(queryType.getAllJoinEntityType());
        } else {
            entityTypeList.add(mainType);
        }
        return entityTypeList;
    }
}
