package kd.swc.hsbp.common.vo;

/**
 * A salary file matched to a payroll task: the file, its chosen version and how it was matched.
 */
public class MatchedSalaryFileVO {
    private final Long fileId;
    private Long fileVId;
    private DataSrcEnum dataSrcEnum;

    public MatchedSalaryFileVO(Long fileId, Long fileVId, DataSrcEnum dataSrcEnum) {
        this.fileId = fileId;
        this.fileVId = fileVId;
        this.dataSrcEnum = dataSrcEnum;
    }

    public Long getFileVId() {
        return fileVId;
    }

    public void setFileVId(Long fileVId) {
        this.fileVId = fileVId;
    }

    public DataSrcEnum getDataSrcEnum() {
        return dataSrcEnum;
    }

    public void setDataSrcEnum(DataSrcEnum dataSrcEnum) {
        this.dataSrcEnum = dataSrcEnum;
    }

    /** How a file was matched: by its calculation style, by business data, or both. */
    public enum DataSrcEnum {
        ONLY_FROM_SALARY_TYPE, FROM_BIZ_DATA, MATCH_BOTH
    }
}
