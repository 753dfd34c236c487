/*
 * Lets checked index errors pass through cache code as unchecked exceptions. Each nested subclass
 * stores one kind of error in the shared embeddedException field and offers a getter that casts it
 * back to that kind. The kinds are a JuruException, an IOException, a wrong-version, missing-index
 * or conflicting-references error, or an internal error. The factory in this document catches
 * these nested types around item operations and rethrows the unwrapped checked exception, so the
 * getters are the path back out. Messages always come from the wrapped exception when one is
 * present.
 */
package com.ibm.hrl.juru.indexRefCache;

/**
 * Static wrapper for Juru Exceptions when thrown inside the cache.
 * This exception contains inner exception of type JuruException or IOException
 */
public class CacheRuntimeException extends RuntimeException {

  private static final long serialVersionUID = 5878367383541431049L;

  /**
   * Set by the constructors of this class and its nested subclasses. It stays null only after the
   * no-argument constructor here or in IndexDoesNotExistException, and then every getter returns
   * null.
   */
  protected Exception embeddedException;

  /**
   * Passes the exception to super as the cause, so getCause and stack traces show it, and keeps it
   * for getMessage and getException.
   */
  public CacheRuntimeException(Exception embeddedException) {
    super(embeddedException);
    this.embeddedException = embeddedException;
  }

  /**
   * Leaves embeddedException null and sets no message, so getMessage returns null.
   */
  public CacheRuntimeException() {
  }

  /**
   * Reports the wrapped exception's message, or its own when nothing is wrapped.
   */
  public String getMessage() {
    if (embeddedException == null) {
      return super.getMessage();
    }
    return embeddedException.getMessage();
  }

  public Exception getException() {
    return embeddedException;
  }

  static public class JuruException extends CacheRuntimeException {
    private static final long serialVersionUID = 8547812732772244517L;

    /**
     * Builds a placeholder JuruException with the text "no message" but sets no cause, so getCause
     * is null while getMessage reports that text.
     */
    JuruException() {
      embeddedException =
        new com.ibm.hrl.juru.JuruException("no message");
    }

    JuruException(
      com.ibm.hrl.juru.JuruException juruException) {
      super(juruException);
      embeddedException = juruException;

    }

    public com.ibm.hrl.juru.JuruException
      getJuruException() {
      // The cast holds because the constructors above only ever store a JuruException here.
      return (com.ibm.hrl.juru.JuruException)embeddedException;
    }
  }

  static public class IOException extends CacheRuntimeException {
    private static final long serialVersionUID = 8547812732772244517L;

    IOException() {
      embeddedException = new java.io.IOException("no message");
    }

    IOException(java.io.IOException ioException) {
      super(ioException);
      embeddedException = ioException;
    }

    public java.io.IOException getIOException() {
      return (java.io.IOException)embeddedException;
    }
  }

  static public class IndexWrongVersionException extends
                                                CacheRuntimeException {
    private static final long serialVersionUID =
      -7408399350811857151L;

    IndexWrongVersionException() {
      embeddedException =
        new com.ibm.hrl.juru.IndexWrongVersionException();

    }

    IndexWrongVersionException(
      com.ibm.hrl.juru.IndexWrongVersionException cacheException) {
      super(cacheException);
      embeddedException = cacheException;

    }

    public com.ibm.hrl.juru.IndexWrongVersionException
      getIndexWrongVersionException() {
      return (com.ibm.hrl.juru.IndexWrongVersionException)embeddedException;
    }
  }

  static public class IndexDoesNotExistException extends
                                                 CacheRuntimeException {
    private static final long serialVersionUID =
      -3781463333979104509L;

    /**
     * Unlike its siblings' no-argument constructors, this one stores nothing, so the getter and
     * getMessage both return null.
     */
    public IndexDoesNotExistException() {
    }

    public IndexDoesNotExistException(
      com.ibm.hrl.juru.IndexDoesNotExistException cacheException) {
      super(cacheException);
      embeddedException = cacheException;
    }

    public com.ibm.hrl.juru.IndexDoesNotExistException
      getIndexDoesNotExistException() {
      return (com.ibm.hrl.juru.IndexDoesNotExistException)embeddedException;
    }
  }

  static public class ConflictingIndexRefsException extends
                                                    CacheRuntimeException {
    private static final long serialVersionUID =
      -6456671115040999986L;

    ConflictingIndexRefsException() {
      embeddedException =
        new
        com.ibm.hrl.juru.indexRefCache.ConflictingIndexRefsException();
    }

    ConflictingIndexRefsException(
      com.ibm.hrl.juru.indexRefCache.ConflictingIndexRefsException cacheException) {
      super(cacheException);
      embeddedException = cacheException;
    }

    public com.ibm.hrl.juru.indexRefCache.ConflictingIndexRefsException
      getConflictingIndexRefsException() {
      return
        (com.ibm.hrl.juru.indexRefCache.ConflictingIndexRefsException)embeddedException;
    }
  }

  /**
   * Static wrapper for internal errors inside the Cache
   */
  static public class InternalError extends CacheRuntimeException {
    private static final long serialVersionUID =
      2549266223335779842L;

    /**
     * Wraps the text in a plain Exception without passing it as cause, so getMessage returns the
     * text and getCause is null.
     */
    InternalError(String message) {
      embeddedException = new Exception(message);
    }

    public InternalError(Exception exception) {
      super(exception);
      embeddedException = exception;
    }

    public Exception getException() {
      return (Exception)embeddedException;
    }
  }

  /**
   * Returns a fixed multi-line banner text built from string literals; it reads no state.
   */
  protected static String copyright() {
    return
    "/**************************************************************************/\n" +
    "/*  Licensed Materials - Property of Example Vendor                       */\n"+
    "/*  (c) Copyright Example Vendor 2003,2004.                               */\n"+
    "/*  All rights reserved.                                                  */\n"+
    "/*                                                                        */\n"+
    "/* US Government Users Restricted Rights - Use, duplication or            */\n"+
    "/* disclosure restricted by GSA ADP Schedule Contract with                */\n"+
    "/* Example Vendor.                                                        */\n"+
    "/**************************************************************************/";
  }
}
