// Stand-in for the print engine: the privacy (masking) service interface.
package kd.bos.print.core.service;

/**
 * Masks sensitive field values.
 */
public interface ISensitiveService {

    /**
     * Whether masking is switched on.
     */
    boolean enablePrivacy();
}
