/*
 * A mutable tree node: the control is fixed when the node is built, while the children can be set
 * or replaced later; the readers walk it depth first.
 */
package kd.bos.print.service.transform;

import java.util.List;

import kd.bos.print.api.metedata.control.Control;

/**
 * A template control with the controls placed under it (the tree the readers walk).
 */
public class ControlDto {

    private final Control control;
    /**
     * Stored as given, not copied; to the readers, null and an empty list both mean no children.
     */
    private List<ControlDto> children;

    /** Wraps a control; it has no children until setChildren. */
    public ControlDto(Control control) {
        this.control = control;
    }

    /** The wrapped control. */
    public Control getControl() {
        return control;
    }

    /** Child controls in template order (null when none). */
    public List<ControlDto> getChildren() {
        return children;
    }

    /** Sets the child controls. */
    public void setChildren(List<ControlDto> children) {
        this.children = children;
    }
}
