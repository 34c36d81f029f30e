/* Stand-in for the platform's distinct marker: a query given one returns each row once. */
package kd.bos.orm.query;

public class Distinctable {
}
