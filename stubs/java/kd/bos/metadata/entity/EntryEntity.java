/* Stand-in for the platform's designer element type EntryEntity (the module uses only its name). */
package kd.bos.metadata.entity;

public class EntryEntity {
}
