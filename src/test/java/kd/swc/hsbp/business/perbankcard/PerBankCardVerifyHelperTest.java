/*
 * Tests the bank card save and change validations, which write an error message onto each failing
 * PerBankCardVO and leave a null message on each card that passes. Setup gives person P1 three
 * stored cards: 111 (active, current version), 222 (deleted, current version) and 333 (only in a
 * non-current version).
 */
package kd.swc.hsbp.business.perbankcard;

import static kd.swc.hsbp.business.TestRows.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import kd.bos.orm.DataStore;
import kd.swc.hsbp.common.vo.PerBankCardVO;

public class PerBankCardVerifyHelperTest {
    /**
     * Message for a bank account number that already exists.
     */
    private static final String EXISTS = "银行账号已存在。";
    private Long p1;
    private Long p2;
    private Long stored;
    private Long deleted;

    @Before
    public void setUp() {
        DataStore.clear();
        p1 = (Long) save("hrpi_person", "number", "P1");
        p2 = (Long) save("hrpi_person", "number", "P2");
        // The only live card; duplicate checks run against this one.
        stored = (Long) save("hrpi_perbankcard", "person", p1, "bankcardnum", "111", "isdelete", "0",
            "iscurrentversion", true);
        deleted = (Long) save("hrpi_perbankcard", "person", p1, "bankcardnum", "222", "isdelete", "1",
            "iscurrentversion", true);
        // Card 333 exists only in a non-current version, so its number counts as free.
        save("hrpi_perbankcard", "person", p1, "bankcardnum", "333", "isdelete", "0", "iscurrentversion", false);
    }

    /**
     * A null id marks the card as new; a stored id marks it as a change to that card.
     */
    private static PerBankCardVO card(Long id, Long person, String number) {
        PerBankCardVO card = new PerBankCardVO();
        card.setId(id);
        card.setPersonId(person);
        card.setBankCardNum(number);
        return card;
    }

    @Test
    public void saveValidationFlagsFormatAndDuplicates() {
        // "12a" fails the digits-only rule. "111" clashes with the stored card. The two "555"
        // cards clash with each other inside the batch, and both get the message.
        PerBankCardVO letters = card(null, p1, "12a");
        PerBankCardVO taken = card(null, p1, "111");
        PerBankCardVO twin1 = card(null, p2, "555");
        PerBankCardVO twin2 = card(null, p2, "555");
        PerBankCardVO empty = card(null, p1, "");
        PerBankCardVO historyOnly = card(null, p1, "333");
        PerBankCardVerifyHelper.saveValidate(Arrays.asList(letters, taken, twin1, twin2, empty, historyOnly));
        assertEquals("银行账号仅允许录入数字，请调整。", letters.getErrorMsg());
        assertEquals(EXISTS, taken.getErrorMsg());
        assertEquals(EXISTS, twin1.getErrorMsg());
        assertEquals(EXISTS, twin2.getErrorMsg());
        // An empty number and a number found only in history both pass.
        assertNull(empty.getErrorMsg());
        assertNull(historyOnly.getErrorMsg());
    }

    @Test
    public void changeValidationFlagsDeletedCardsAndPassesTheCardItself() {
        // A card may keep its own number, so it passes. A card whose stored row is flagged
        // isdelete "1" gets the deleted message.
        PerBankCardVO self = card(stored, p1, "111");
        PerBankCardVO gone = card(deleted, p1, "222");
        List<PerBankCardVO> cards = new ArrayList<>(Arrays.asList(self, gone));
        PerBankCardVerifyHelper.changeValidate(cards);
        assertNull(self.getErrorMsg());
        assertEquals("银行卡已被删除。", gone.getErrorMsg());
        // The size check shows that flagged cards stay in the list and are not removed.
        assertEquals(2, cards.size());
    }
}
