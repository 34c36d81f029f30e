/*
 * Validates employee bank card records before they are saved or changed, reporting problems by
 * setting an error message on each PerBankCardVO instead of throwing. changeValidate first drops
 * records whose stored row is marked deleted, then passes the rest to saveValidate. That skips
 * empty numbers, rejects non-digit numbers, and flags same-person duplicates within the batch or
 * against current undeleted stored rows. Each step filters a fresh list, so the caller's list
 * keeps all records.
 */
package kd.swc.hsbp.business.perbankcard;

import com.google.common.collect.HashBasedTable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.swc.hsbp.business.historynew.BaseDataHisHelper;
import kd.swc.hsbp.common.vo.PerBankCardVO;

/**
 * 员工银行卡校验
 */
public class PerBankCardVerifyHelper {

    /**
     * matches() applies the pattern to the whole string, so any character other than 0-9 fails; an
     * empty string would pass, but empties are filtered out before this check.
     */
    private static final Pattern PATTERN = Pattern.compile("[0-9]*");

    /**
     * 保存校验
     * @param perBankCardList
     */
    public static void saveValidate(List<PerBankCardVO> perBankCardList) {
        // 实际银行卡字符串不为空
        List<PerBankCardVO> dataEntityList = new ArrayList<>(10);
        // Records with an empty card number get no error here and are simply left out of all
        // further checks.
        for (PerBankCardVO dataEntity : perBankCardList) {
            if(isBankCardNotEmpty(dataEntity)){
                dataEntityList.add(dataEntity);
            }
        }
        validateBankCard(dataEntityList);
    }

    /**
     * 变更校验
     * @param perBankCardList
     */
    public static void changeValidate(List<PerBankCardVO> perBankCardList) {
        // 先校验是否已被删除
        Set<Long> perBankCardSet = new HashSet<>(16);
        // Copied so the deleted-record removal below never shrinks the caller's list.
        List<PerBankCardVO> dataEntityList = new ArrayList<>(10);
        for (PerBankCardVO perBankCard : perBankCardList) {
            perBankCardSet.add(perBankCard.getId());
            dataEntityList.add(perBankCard);
        }
        validateDeleteBankCard(perBankCardSet,dataEntityList);

        saveValidate(dataEntityList);
    }

    private static DynamicObjectCollection getBankCardCol(QFilter[] filters){
        HRBaseServiceHelper perBankCardServiceHelper = new HRBaseServiceHelper("hrpi_perbankcard");
        return perBankCardServiceHelper.queryOriginalCollection("id,bankcardnum,person.id",filters);
    }

    /**
     * 同一个人不允许存在相同的银行账户
     * @param dataEntityList
     */
    private static void validateBankCard(List<PerBankCardVO> dataEntityList) {
        // isInvalidBankCardNumber flags a format error and returns true, so removeIf drops badly
        // formatted numbers, keeping them out of the duplicate and database checks.
        dataEntityList.removeIf(PerBankCardVerifyHelper::isInvalidBankCardNumber);
        // 按人员分组
        HashBasedTable<Long, String, PerBankCardVO> personDataTable = getPersonTable(dataEntityList);
        Set<Long> personIdSet = personDataTable.rowKeySet();
        // 查询数据库是否存在
        for (Long personId : personIdSet) {
            Map<String, PerBankCardVO> dataEntityMap = personDataTable.row(personId);

            // One query per person, limited to the card numbers submitted for that person.
            QFilter personFilter = new QFilter("person", "=", personId);
            QFilter bankCardNumFilter = new QFilter("bankcardnum", "in", dataEntityMap.keySet());
            QFilter isDeleteFilter = new QFilter("isdelete", "=", "0");
            // Together with the isdelete filter, only undeleted rows that pass BaseDataHisHelper's
            // current-version filter are compared.
            QFilter isCurrentVersionFilter = BaseDataHisHelper.getHisCurrFilter();
            DynamicObjectCollection bankCardCol = getBankCardCol(new QFilter[]{personFilter,bankCardNumFilter,isDeleteFilter,isCurrentVersionFilter});
            for (DynamicObject perBankCard : bankCardCol) {
                String bankCardNum = perBankCard.getString("bankcardnum");
                // 修改同时也是自己的情况
                PerBankCardVO entity = personDataTable.get(personId, bankCardNum);
                if(entity != null){
                    Long perBankCardId = perBankCard.getLong("id");
                    Long id = entity.getId();
                    // A stored row with the same number but a different id is another record; the
                    // same id means the record is being edited and keeps its own number, so it
                    // passes. For example, submitted id 5 with number 123 against stored id 7 with
                    // 123 fails.
                    if(!perBankCardId.equals(id)){
                        entity.setErrorMsg(ResManager.loadKDString("银行账号已存在。","PerBankCardVerifyHelper_0","swc-hsbp-business"));
                    }
                }
            }
        }
    }

    private static HashBasedTable<Long, String, PerBankCardVO> getPersonTable(List<PerBankCardVO> dataEntityList) {
        HashBasedTable<Long, String, PerBankCardVO> personDataTable = HashBasedTable.create();
        for (PerBankCardVO perBankCard : dataEntityList) {
            Long personId = perBankCard.getPersonId();
            String bankCardNum = perBankCard.getBankCardNum();
            // The first record for a person and number goes into the table; any later one with the
            // same pair flags both itself and that first record, which stays the single entry
            // checked against the database.
            PerBankCardVO entity = personDataTable.get(personId,bankCardNum);
            if(entity != null){
                entity.setErrorMsg(ResManager.loadKDString("银行账号已存在。","PerBankCardVerifyHelper_0","swc-hsbp-business"));
                perBankCard.setErrorMsg(ResManager.loadKDString("银行账号已存在。","PerBankCardVerifyHelper_0","swc-hsbp-business"));
            }else{
                personDataTable.put(personId, bankCardNum, perBankCard);
            }
        }
        return personDataTable;
    }

    /**
     * 银行卡字符串不为空
     * @param dataEntity
     * @return
     */
    private static boolean isBankCardNotEmpty(PerBankCardVO dataEntity) {
        String cardNum = dataEntity.getBankCardNum();
        return HRStringUtils.isNotEmpty(cardNum);
    }

    /**
     * 银行账号仅允许录入数字，不符合时记录错误并返回true
     */
    private static boolean isInvalidBankCardNumber(PerBankCardVO dataEntity) {
        String cardNum = dataEntity.getBankCardNum();
        boolean match = PATTERN.matcher(cardNum).matches();
        if(!match){
            dataEntity.setErrorMsg(ResManager.loadKDString("银行账号仅允许录入数字，请调整。","PerBankCardVerifyHelper_1","swc-hsbp-business"));
            return true;
        }else{
            return false;
        }
    }

    private static void validateDeleteBankCard(Set<Long> perBankCardSet, List<PerBankCardVO> perBankCardList) {
        // 已被删除
        QFilter idFilter = new QFilter("id", "in", perBankCardSet);
        QFilter deleteFilter = new QFilter("isdelete", "=", "1");
        DynamicObjectCollection bankCardCol = getBankCardCol(new QFilter[]{idFilter,deleteFilter});
        Set<Long> idDeleteSet = bankCardCol.stream().map(data -> data.getLong("id")).collect(Collectors.toSet());

        // Flagged deleted records are removed so saveValidate does not check them again.
        perBankCardList.removeIf(perBankCard -> {
            Long perBankCardId = perBankCard.getId();
            if(idDeleteSet.contains(perBankCardId)){
                perBankCard.setErrorMsg(ResManager.loadKDString("银行卡已被删除。","PerBankCardVerifyHelper_2","swc-hsbp-business"));
                return true;
            }
            return false;
        });
    }


}
