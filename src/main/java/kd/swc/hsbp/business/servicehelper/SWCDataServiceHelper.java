/*
 * Wraps the platform's BusinessDataServiceHelper, QueryServiceHelper, SaveServiceHelper,
 * DeleteServiceHelper and ORM calls for one entity, whose name is kept in the mutable entityName
 * field and read by nearly every instance method. Two read styles sit side by side. Load-based
 * methods return DynamicObject instances of the entity type, while the queryOriginal, queryColl
 * and queryDataSet methods go through QueryServiceHelper or ORM and return query rows. Overloads
 * that take their own entityName ignore the field, and the public overloads converge on a few
 * private load and delete helpers. Several filter-based queries fetch only the id column unless a
 * select list is passed.
 */
package kd.swc.hsbp.business.servicehelper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.query.Distinctable;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.sdk.annotation.SdkDeprecated;

/**
 * Description: 实体增删改查服务类。
 */
public class SWCDataServiceHelper {

    private static final Log log = LogFactory.getLog(SWCDataServiceHelper.class);

    /**
     * This is the only instance state, so setEntityName changes the target of every later call on
     * this instance, including calls made through another holder of the same instance.
     */
    private String entityName;

    @SdkDeprecated
    public SWCDataServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityName() {
        return this.entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    /**
     * 生成一个空的实体实例，entryEntity是子表的分组属性名
     *
     * @param entryEntity
     * @return
     */
    public DynamicObject generateEmptyEntryDynamicObject(String entryEntity) {
        // Delegates with the bound entity name; entryEntity must be a key in that entity's
        // getAllEntities map.
        return generateEmptyEntryDynamicObject(this.getEntityName(), entryEntity);
    }

    /**
     * 生成一个空的实体实例，entryEntity是子表的分组属性名
     *
     * @param entityName
     * @param entryEntity
     * @return
     */
    public DynamicObject generateEmptyEntryDynamicObject(String entityName, String entryEntity) {
        MainEntityType mainType = EntityMetadataCache.getDataEntityType(entityName);
        // Finds the entry type by name among all entities of the main type and creates an
        // instance; the new row is not added to any collection here.
        EntityType type = mainType.getAllEntities().get(entryEntity);
        return type.createInstance();
    }

    /**
     * 生成一个空的实体实例
     *
     * @param dy
     * @param entryEntity
     * @return
     */
    public DynamicObject generateEmptyEntryDynamicObject(DynamicObject dy, String entryEntity) {
        // Works like the name-based overload but reads the main type from an existing object
        // instead of the metadata cache.
        MainEntityType mainType = (MainEntityType) dy.getDataEntityType();
        EntityType type = mainType.getAllEntities().get(entryEntity);
        return type.createInstance();
    }

    /**
     * 生成一个空的集合类型
     *
     * @param dy
     * @param entryEntity
     * @return
     */
    public DynamicObjectCollection generateEmptyEntryCollection(DynamicObject dy, String entryEntity) {
        MainEntityType mainType = (MainEntityType) dy.getDataEntityType();
        EntityType type = mainType.getAllEntities().get(entryEntity);
        // The new collection gets dy as its parent and is also set on dy under entryEntity,
        // replacing whatever that property held.
        DynamicObjectCollection dyColl = new DynamicObjectCollection(type, dy);
        dy.set(entryEntity, dyColl);
        return dyColl;
    }

    /**
     * 生成一个空的集合类型，不设置到实体上
     *
     * @param dy
     * @param entryEntity
     * @return
     */
    public DynamicObjectCollection genEmptyEntryCollection(DynamicObject dy, String entryEntity) {
        MainEntityType mainType = (MainEntityType) dy.getDataEntityType();
        EntityType type = mainType.getAllEntities().get(entryEntity);
        // Builds the same collection as generateEmptyEntryCollection but leaves dy's property
        // untouched, so the caller decides whether to attach it.
        return new DynamicObjectCollection(type, dy);
    }


    /**
     * 为一个指定的实体对象添加子的集合实体对象
     *
     * @param dy
     * @param entryentity
     * @param subEntryEntity
     * @return
     */
    public DynamicObjectCollection generateEmptySubEntryCollection(DynamicObject dy, DynamicObject entryentity, String subEntryEntity) {
        MainEntityType mainType = (MainEntityType) dy.getDataEntityType();
        // subEntryEntity is resolved from the main type of dy, not from entryentity; the
        // collection is created with entryentity as parent and then set on it.
        EntityType type = mainType.getAllEntities().get(subEntryEntity);
        DynamicObjectCollection dyColl = new DynamicObjectCollection(type, entryentity);
        entryentity.set(subEntryEntity, dyColl);
        return dyColl;
    }

    /**
     * 生成一个空的实体实例
     *
     * @return
     */
    @SdkDeprecated
    public DynamicObject generateEmptyDynamicObject() {
        return generateEmptyDynamicObject(this.getEntityName());
    }

    /**
     * 生成一个空的实体实例
     *
     * @return
     */
    public DynamicObject generateEmptyDynamicObject(String entityName) {
        // Creates a new, unsaved object of the named entity.
        return BusinessDataServiceHelper.newDynamicObject(entityName);
    }

    /**
     * 制定ID，生成实体实例
     *
     * @param pk
     * @return
     */
    public DynamicObject generateDynamicObject(Object pk, String selectProperties) {
        return generateDynamicObject(this.getEntityName(), pk, selectProperties);
    }

    /**
     * 根据已有的实体实例的ID，生成一个新的实体实例
     *
     * @param dobj
     * @return
     */
    public DynamicObject generateDynamicObject(DynamicObject dobj, String selectProperties) {
        return generateDynamicObject(this.getEntityName(), dobj, selectProperties);
    }

    /**
     * 根据已有的实体实例的ID，生成一个新的实体实例
     *
     * @param entityName
     * @param dobj
     * @return
     */
    public DynamicObject generateDynamicObject(String entityName, DynamicObject dobj, String selectProperties) {
        // Only the primary key of dobj is used and the object is reloaded from storage, so unsaved
        // changes on dobj are not carried over.
        return generateDynamicObject(entityName, dobj.getPkValue(), selectProperties);
    }

    /**
     * 制定ID，生成实体实例
     *
     * @param entityName
     * @param pk
     * @return
     */
    public DynamicObject generateDynamicObject(String entityName, Object pk, String selectProperties) {
        // Loads just the properties named in selectProperties for the given key.
        return BusinessDataServiceHelper.loadSingle(pk, entityName, selectProperties);
    }

    /**
     * 单个实体对象更新，返回主键。
     *
     * @param dobj
     * @return
     */
    @SdkDeprecated
    public Object updateOne(DynamicObject dobj) {
        // Wraps the object in a one-element array and returns the first returned key; saveOne
        // behaves the same way.
        Object[] pks = SaveServiceHelper.save(new DynamicObject[] {dobj});
        return pks[0];
    }

    /**
     * 多个实体对象更新，返回主键数组。
     *
     * @param dobjs
     * @return
     */
    @SdkDeprecated
    public Object[] update(DynamicObject[] dobjs) {
        return SaveServiceHelper.save(dobjs);
    }

    /**
     * 根据ID，获取单个实体实例
     *
     * @param pk
     * @return
     */
    public DynamicObject queryOne(Object pk) {
        try {
            // Any RuntimeException from the load is logged with entity and key and turned into
            // null, so a null result does not tell failure apart from absence.
            return BusinessDataServiceHelper.loadSingle(pk, this.getEntityName());
        }
        catch (RuntimeException runtimeException) {
            log.error("Error occurs when query {}[{}]", this.getEntityName(), pk);
            return null;
        }
    }

    /**
     * 根据ID，指定返回字段，获取单个实体实例
     *
     * @param pk
     * @return
     */
    @SdkDeprecated
    public DynamicObject queryOne(String selectProperties, Object pk) {
        try {
            return BusinessDataServiceHelper.loadSingle(pk, this.getEntityName(), selectProperties);
        }
        catch (RuntimeException runtimeException) {
            log.error("Error occurs when query {}[{}]", this.getEntityName(), pk);
            return null;
        }
    }

    /**
     * 根据过滤条件，获取单个实体实例（只加载id）。<br>
     * <br>
     * 注意：一般情况下过滤条件取到的实例不应该是多个；否则逻辑处理不好乱掉<br>
     *
     * @param filters
     * @return
     */
    public DynamicObject queryOne(QFilter[] filters) {
        // Only the id field is loaded; use an overload with selectProperties to read other fields.
        return queryOne("id", filters, null);
    }

    /**
     * 请根据过滤条件，获取单个实体实例。<br>
     * <br>
     * 注意：一般情况下过滤条件取到的实例不应该是多个；否则逻辑处理不好乱掉<br>
     *
     * @param selectProperties
     * @param filters
     * @return
     */
    @SdkDeprecated
    public DynamicObject queryOne(String selectProperties, QFilter[] filters) {
        return queryOne(selectProperties, filters, null);
    }

    /**
     * 请根据过滤条件，获取单个实体实例。<br>
     * <br>
     * 注意：一般情况下过滤条件取到的实例不应该是多个；否则逻辑处理不好乱掉<br>
     *
     * @param selectProperties
     * @param filters
     * @return
     */
    public DynamicObject queryOne(String selectProperties, QFilter[] filters, String order) {
        // Passes 1 as the row limit so at most one object is loaded; when several match, order
        // decides which one is first, and the two shorter overloads pass a null order.
        DynamicObject[] dobjs = BusinessDataServiceHelper.load(this.getEntityName(), selectProperties, filters, order, 1);
        if (dobjs.length > 0) {
            return dobjs[0];
        }
        return null;
    }

    /**
     * 根据ID，获取单个实体实例（原始格式）。
     *
     * @param pk
     * @return
     */
    public DynamicObject queryOriginalOne(String selectProperties, Object pk) {
        // Builds an id equality filter and reuses the filter-based overload.
        QFilter filter = new QFilter("id", "=", pk);
        return queryOriginalOne(selectProperties, new QFilter[] {filter});
    }

    /**
     * 根据过滤条件，获取单个实体实例（原始格式）。<br>
     * <br>
     * <br>
     * 注意：一般情况下过滤条件取到的实例不应该是多个；否则逻辑处理不好会乱掉<br>
     * <br>
     *
     * @param selectFields
     * @param filters
     * @return
     */
    public DynamicObject queryOriginalOne(String selectFields, QFilter[] filters) {
        return QueryServiceHelper.queryOne(this.getEntityName(), selectFields, filters);
    }

    /**
     * 根据过滤条件，获取单个实体实例（原始格式）。<br>
     * <br>
     * <br>
     * 注意：一般情况下过滤条件取到的实例不应该是多个；否则逻辑处理不好会乱掉<br>
     * <br>
     *
     * @param selectFields
     * @param filters
     * @param orderBys
     * @return
     */
    public DynamicObject queryOriginalOne(String selectFields, QFilter[] filters, String orderBys) {
        // Unlike queryOne, no row limit is passed: every matching row is fetched and only the
        // first is kept, so a broad filter reads all its matches.
        DynamicObjectCollection collection = QueryServiceHelper.query(this.getEntityName(), selectFields, filters, orderBys);
        if (collection.size() > 0) {
            return collection.get(0);
        }
        return null;
    }

    /**
     * 根据过滤条件，获取多行实体实例的集合（原始格式）。<br>
     * <br>
     * <br>
     * <br>
     * <br>
     *
     * @param selectFields
     * @param filters
     * @return
     */
    @SdkDeprecated
    public DynamicObjectCollection queryOriginalCollection(String selectFields, QFilter[] filters) {
        return QueryServiceHelper.query(this.getEntityName(), selectFields, filters);
    }

    /**
     * 根据过滤条件，获取多行实体实例的数组（原始格式）。<br>
     * <br>
     * <br>
     * <br>
     * <br>
     *
     * @param selectFields
     * @param filters
     * @return
     */
    @SdkDeprecated
    public DynamicObject[] queryOriginalArray(String selectFields, QFilter[] filters) {
        // Copies the collection element by element into an array of the same size; an empty result
        // gives an empty array.
        DynamicObjectCollection dyColl = queryOriginalCollection(selectFields, filters);
        DynamicObject[] dys = new DynamicObject[dyColl.size()];

        for (int i = 0, size = dyColl.size(); i < size; i++) {
            dys[i] = dyColl.get(i);
        }
        return dys;
    }

    /**
     * 根据过滤条件，获取多行实体实例的集合（原始格式）。<br>
     * <br>
     * <br>
     * <br>
     * <br>
     *
     * @param selectFields
     * @param filters
     * @param orderBys
     * @return
     */
    @SdkDeprecated
    public DynamicObjectCollection queryOriginalCollection(String selectFields, QFilter[] filters, String orderBys) {
        return QueryServiceHelper.query(this.getEntityName(), selectFields, filters, orderBys);
    }

    /**
     * 根据ID数组，获取实体实例集合。不存在的过虑掉。 <br>
     * <br>
     * <br>
     * <br>
     * <br>
     *
     * @param pkArray
     * @return
     */
    public DynamicObject[] query(Object[] pkArray) {
        // The metadata lookup gives the full entity type, so all properties are loaded for each
        // key.
        MainEntityType type = EntityMetadataCache.getDataEntityType(this.getEntityName());
        return BusinessDataServiceHelper.load(pkArray, type);
    }

    /**
     * 根据过滤数组，获取实体实例集合。不存在的过虑掉
     *
     * @param filters
     * @return
     */
    public DynamicObject[] query(QFilter[] filters) {
        // Routes to the private load that selects only id, so the returned objects carry no other
        // fields.
        return load(this.getEntityName(), filters);
    }

    /**
     * 根据过滤数组，获取实体实例集合。不存在的过虑掉
     *
     * @param selectProperties
     * @param filters
     * @return
     */
    @SdkDeprecated
    public DynamicObject[] query(String selectProperties, QFilter[] filters) {
        return BusinessDataServiceHelper.load(this.getEntityName(), selectProperties, filters);
    }

    /**
     * 根据过滤数组、排序字段，获取实体实例集合。不存在的过虑掉
     *
     * @param filters
     * @param orderBys
     * @return
     */
    public DynamicObject[] query(QFilter[] filters, String orderBys) {
        // Also loads only id, in orderBys order.
        return load(this.getEntityName(), filters, orderBys);
    }

    /**
     * 根据过滤数组、排序字段，获取实体实例集合。不存在的过虑掉
     *
     * @param selectProperties
     * @param filters
     * @param orderBys
     * @return
     */
    @SdkDeprecated
    public DynamicObject[] query(String selectProperties, QFilter[] filters, String orderBys) {
        return load(this.getEntityName(), selectProperties, filters, orderBys);
    }

    /**
     * 根据过滤数组、排序字段，获取一定条数据实体实例集合。不存在的过虑掉
     *
     * @param selectProperties
     * @param filters
     * @param orderby
     * @param top
     * @return
     */
    public DynamicObject[] query(String selectProperties, QFilter[] filters, String orderby, int top) {
        // top caps how many objects are loaded.
        return load(this.getEntityName(), selectProperties, filters, orderby, top);
    }

    /**
     * 查询数据集合<br>
     * <br>
     *
     * @param selectFields
     * @param filters
     * @param orderBys
     * @return
     */
    public DynamicObjectCollection queryColl(String selectFields, QFilter[] filters, String orderBys) {
        return QueryServiceHelper.query(this.getEntityName(), selectFields, filters, orderBys);
    }

    /**
     * 查询数据集<br>
     *
     * @param algoKey
     * @param selectFields
     * @return
     */
    public DataSet queryDataSet(String algoKey, String selectFields) {
        // algoKey labels the query; no filter or order is applied, so every row of the entity is
        // read. The caller owns the returned DataSet and should close it, as
        // loadDynamicObjectArray does.
        return QueryServiceHelper.queryDataSet(algoKey, this.getEntityName(), selectFields, null, null);
    }

    /**
     * 查询数据集<br>
     *
     * @param algoKey
     * @param selectFields
     * @param orderBys
     * @return
     */
    public DataSet queryDataSet(String algoKey, String selectFields, String orderBys) {
        return QueryServiceHelper.queryDataSet(algoKey, this.getEntityName(), selectFields, null, orderBys);
    }

    /**
     * 查询数据集<br>
     *
     * @param algoKey
     * @param selectFields
     * @param filters
     * @return
     */
    @SdkDeprecated
    public DataSet queryDataSet(String algoKey, String selectFields, QFilter[] filters) {
        return QueryServiceHelper.queryDataSet(algoKey, this.getEntityName(), selectFields, filters, null);
    }

    /**
     * 查询数据集<br>
     *
     * @param algoKey
     * @param selectFields
     * @param filters
     * @param orderBys
     * @return
     */
    public DataSet queryDataSet(String algoKey, String selectFields, QFilter[] filters, String orderBys) {
        return QueryServiceHelper.queryDataSet(algoKey, this.getEntityName(), selectFields, filters, orderBys);
    }

    /**
     * 查询数据集，可指定去重方式<br>
     *
     * @param selectFields
     * @param filters
     * @param orderBys
     * @param distinctable
     * @return
     */
    public DataSet queryDataSet(String selectFields, QFilter[] filters, String orderBys, Distinctable distinctable) {
        ORM orm = ORM.create();
        // Builds its own algo key from the entity name and passes -1 in the limit position;
        // distinctable controls de-duplication of rows.
        return orm.queryDataSet("QueryServiceHelper." + this.getEntityName(), this.getEntityName(), selectFields, filters, orderBys, -1, distinctable);
    }

    /**
     * Check whether an entity exists with the specified id.
     *
     * @param pk
     * @return
     */
    @SdkDeprecated
    public boolean isExists(Object pk) {
        return QueryServiceHelper.exists(this.getEntityName(), pk);
    }

    /**
     * 数据是否存在
     *
     * @param filters
     * @return
     */
    public boolean isExists(QFilter[] filters) {
        // Returns true when any row of the entity matches filters.
        return QueryServiceHelper.exists(this.getEntityName(), filters);
    }

    /**
     * 根据ID，删除一个实例
     *
     * @param pk
     */
    public void deleteOne(Object pk) {
        // The key is wrapped into a one-element array by the private delete.
        this.delete(this.getEntityName(), pk);
    }

    /**
     * 根据ID数组，删除实例
     *
     * @param pks
     */
    public void delete(Object[] pks) {
        this.delete(this.getEntityName(), pks);
    }

    /**
     * 根据过滤条件，删除实例
     *
     * @param filters
     * @return
     */
    @SdkDeprecated
    public int deleteByFilter(QFilter[] filters) {
        // Returns the count that DeleteServiceHelper reports for the filter.
        return this.delete(this.getEntityName(), filters);
    }

    /**
     * 实体对象单个保存，返回主键。
     *
     * @param dobj
     * @return
     */
    public Object saveOne(DynamicObject dobj) {
        // Behaves the same as updateOne.
        Object[] pks = SaveServiceHelper.save(new DynamicObject[] {dobj});
        return pks[0];
    }

    /**
     * 批量保存实体对象，返回主键数组。
     *
     * @param dobjs
     * @return
     */
    @SdkDeprecated
    public Object[] save(DynamicObject[] dobjs) {
        return SaveServiceHelper.save(dobjs);
    }

    /**
     * 批量保存实体对象，参数为动态实体集合；集合为空时返回null。
     *
     * @param dobjColl
     * @return
     */
    @SdkDeprecated
    public Object[] save(DynamicObjectCollection dobjColl) {
        // A null or empty collection returns null without touching storage; otherwise the rows are
        // copied into an array and saved in one call.
        Object[] result = null;
        if (dobjColl != null) {
            int size = dobjColl.size();
            if (size > 0) {
                DynamicObject[] dobjs = new DynamicObject[size];
                for (int i = 0; i < size; i++) {
                    dobjs[i] = dobjColl.get(i);
                }
                result = SaveServiceHelper.save(dobjs);
            }
        }
        return result;
    }

    /**
     * 根据过滤条件，计算符合条数
     *
     * @param filters
     * @return
     */
    @SdkDeprecated
    public int count(QFilter[] filters) {
        // Uses the bound entity name.
        return count(entityName, filters);
    }

    /**
     * 根据过滤条件，计算指定实体符合条数
     *
     * @param entityName
     * @param filters
     * @return
     */
    public int count(String entityName, QFilter[] filters) {
        ORM orm = ORM.create();
        // The algo key is "QueryServiceHelper." followed by the entity name.
        return orm.count("QueryServiceHelper." + entityName, entityName, filters);
    }

    /**
     * 统计符合条件的条数
     *
     * @param entityName
     * @param selectFields
     * @param filters
     * @param distinctable
     * @return
     */
    public int count(String entityName, String selectFields, QFilter[] filters, Distinctable distinctable) {
        ORM orm = ORM.create();
        // Counts over selectFields, so whether duplicate rows across those fields are counted once
        // depends on distinctable.
        return orm.count("QueryServiceHelper." + entityName, entityName, selectFields, filters, distinctable);
    }

    private DynamicObject[] load(String entityName, QFilter[] filters) {
        // The select list is fixed to id here and in the next overload, so query(QFilter[]) and
        // query(QFilter[], String) return objects that hold only id.
        return BusinessDataServiceHelper.load(entityName, "id", filters);
    }

    private DynamicObject[] load(String entityName, QFilter[] filters, String orderBys) {
        return BusinessDataServiceHelper.load(entityName, "id", filters, orderBys);
    }

    private DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters, String orderBys) {
        return BusinessDataServiceHelper.load(entityName, selectProperties, filters, orderBys);
    }

    private DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters, String orderby, int top) {
        return BusinessDataServiceHelper.load(entityName, selectProperties, filters, orderby, top);
    }


    private void delete(String entityName, Object pk) {
        Object[] pks = new Object[] {pk};
        // The entity type comes from the metadata cache because DeleteServiceHelper deletes by
        // type and key array.
        IDataEntityType dt = EntityMetadataCache.getDataEntityType(entityName);
        // 删除记录
        DeleteServiceHelper.delete(dt, pks);
    }

    private void delete(String entityName, Object[] pks) {
        IDataEntityType dt = EntityMetadataCache.getDataEntityType(entityName);
        DeleteServiceHelper.delete(dt, pks);
    }

    /**
     * 按过滤条件删除，返回删除条数
     */
    private int delete(String entityName, QFilter[] filters) {
        // The only delete path that reports how many rows were removed.
        return DeleteServiceHelper.delete(entityName, filters);
    }

    /**
     * 通过过虑器数组加载动态对象数组
     *
     * @param filters
     * @return
     */
    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters) {
        return loadDynamicObjectArray(this.getEntityName(), filters);
    }

    /**
     * 通过过虑器数组加载动态对象数组
     *
     * @param entityName
     * @param filters
     * @return
     */
    public DynamicObject[] loadDynamicObjectArray(String entityName, QFilter[] filters) {
        // Works in two phases: read the matching ids through a DataSet, then load the objects by
        // those ids.
        DataSet ds = null;
        List<Object> listIds = new ArrayList<>();
        try {
            ds = QueryServiceHelper.queryDataSet("BusinessDataServiceHelper.LoadFromCache", entityName, "id", filters, null);
            // Column 0 is id, the only column selected.
            ds.forEach(row -> listIds.add(row.get(0)));
        }
        finally {
            // Closing in finally releases the DataSet even when iteration throws; ds stays null if
            // queryDataSet itself throws.
            if (ds != null) {
                ds.close();
            }
        }

        DynamicObjectType type = EntityMetadataCache.getDataEntityType(entityName);
        // When no rows match, an empty key array is passed to load.
        return BusinessDataServiceHelper.load(listIds.toArray(new Object[listIds.size()]), type);
    }

    /**
     * 装载数据单实体
     *
     * @param pk
     * @return
     */
    @SdkDeprecated
    public DynamicObject loadSingle(Object pk) {
        return loadSingle(this.getEntityName(), pk);
    }

    /**
     * 装载数据单实体
     *
     * @param entityName
     * @param pk
     * @return
     */
    public DynamicObject loadSingle(String entityName, Object pk) {

        // Loads with the full entity type, unlike the overloads that take selectProperties.
        DynamicObjectType type = EntityMetadataCache.getDataEntityType(entityName);
        return BusinessDataServiceHelper.loadSingle(pk, type);
    }

    /**
     * 装载数据多实体
     *
     * @param pkArray
     * @return
     */
    @SdkDeprecated
    public DynamicObject[] loadDynamicObjectArray(Object[] pkArray) {
        // Does the same as query(Object[]).
        DynamicObjectType type = EntityMetadataCache.getDataEntityType(this.getEntityName());
        return BusinessDataServiceHelper.load(pkArray, type);
    }

    /**
     * 装载数据多实体
     *
     * @param entityName
     * @param pkArray
     * @return
     */
    public DynamicObject[] loadDynamicObjectArray(String entityName,  Object[] pkArray) {
        DynamicObjectType type = EntityMetadataCache.getDataEntityType(entityName);
        return BusinessDataServiceHelper.load(pkArray, type);
    }

}
