/* Stand-in for the vendor HR platform's log sub-type: a number and a name. */
package kd.hr.hbp.common.enums.logging;

public interface ISubLogType {
    String getNumber();

    String getName();
}
