/* Stand-in for the platform's list sequence-column types. */
package kd.bos.list;

public enum SeqColumnType {
    NotSeq
}
