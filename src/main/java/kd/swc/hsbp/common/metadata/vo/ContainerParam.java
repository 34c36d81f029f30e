package kd.swc.hsbp.common.metadata.vo;

/**
 * A container of the form to generate, known by its number.
 */
public class ContainerParam extends NodeParam {
}
