// Stand-in for the platform: the kinds of design metadata.
package kd.bos.metadata.dao;

/**
 * Metadata categories.
 */
public enum MetaCategory {
    /** Form metadata (layout and controls). */
    Form
}
