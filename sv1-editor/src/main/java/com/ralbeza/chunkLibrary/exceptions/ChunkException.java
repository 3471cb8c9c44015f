/*
 * Checked exception for failures in the chunk library; ResourceManager.saveResources throws it
 * when there is nothing to save, and each constructor passes its message and cause straight to
 * Exception.
 */
package com.ralbeza.chunkLibrary.exceptions;

public class ChunkException extends Exception
{
    private static final long serialVersionUID = -4891606322358492048L;

    public ChunkException() {
        super();
    }
    
    public ChunkException(String message) {
        super(message);
    }
    
    public ChunkException(Throwable cause) {
        super(cause);
    }
    
    public ChunkException(String message, Throwable cause) {
        super(message, cause);
    }
}
