/*
 * Exception type that adds no fields or logic of its own, only a message-only constructor and one
 * that also carries an underlying cause.
 */
package za.co.quanovex.aquatronica;

import net.za.quanovex.javaconfig.exceptions.RuntimeNestedException;

public class DisconnectedFromEthernetModuleException extends RuntimeNestedException
{
    public DisconnectedFromEthernetModuleException(String pMessage)
    {
        super(pMessage);
    }

    /**
     * Hands the cause to the parent so the originating failure stays attached.
     */
    public DisconnectedFromEthernetModuleException(String pMessage, Throwable pRootCause)
    {
        super(pMessage, pRootCause);
    }
}
