package kd.swc.hsbp.business;

import static kd.swc.hsbp.business.TestRows.save;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import kd.bos.orm.DataStore;

/** Payroll tasks, salary files and calculation persons saved through the stand-in. */
public final class PayrollRows {
    private PayrollRows() {
    }

    public static Date d(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** A task of type "0" (payrolldate 2024-01-31) with the group, scene (also its version), period and values. */
    public static Long task(Object group, Object scene, Object period, Object... values) {
        Object[] base = {"payrollgroup", group, "payrollgroupv", group, "payrollscene", scene, "payrollscenev", scene,
            "period", period, "tasktype", "0", "payrolldate", d("2024-01-31")};
        Object[] all = Arrays.copyOf(base, base.length + values.length);
        System.arraycopy(values, 0, all, base.length, values.length);
        return (Long) save("hsas_calpayrolltask", all);
    }

    /** A paid salary file: its current row (id = boid) and versions "bsed/bsled"; gives {boid, vid...}. */
    public static long[] file(Object style, Object person, String... versions) {
        long[] ids = new long[versions.length + 1];
        ids[0] = DataStore.nextId();
        save("hsas_salaryfile", "id", ids[0], "boid", ids[0], "iscurrentversion", true, "salarycalcstyle", style,
            "person", person);
        for (int i = 0; i < versions.length; i++) {
            String[] range = versions[i].split("/");
            ids[i + 1] = (Long) save("hsas_salaryfile", "boid", ids[0], "iscurrentversion", false, "bsed",
                d(range[0]), "bsled", d(range[1]), "datastatus", "1", "paystatus", "1", "status", "C",
                "salarycalcstyle", style, "person", person);
        }
        return ids;
    }

    /** A main calculation person of the task for the file (boid). */
    public static Long person(Object task, long fileId, Object... values) {
        Object[] base = {"caltask", task, "salaryfile", fileId, "calmainid", 0L};
        Object[] all = Arrays.copyOf(base, base.length + values.length);
        System.arraycopy(values, 0, all, base.length, values.length);
        return (Long) save("hsas_calperson", all);
    }
}
