package com.ralsanex.proference.ui;

/**
 * Represents a problem that occurred in the program.
 */
public final class ErrorReport {
    
    private long timestamp;
    private Class reporter; 
    private Class source;
    private Throwable cause;
    private String message;
    
    /**
     * Creates a new report
     * <p>
     * @param source class that contains the error
     * @param reporter class that reported the error, may be null
     * @param cause Throwable that caused the error
     * @param message message describing problem
     */
    public ErrorReport(Class source, Class reporter, Throwable cause, String message) {
        if (source == null) {
            throw new IllegalArgumentException();
        }
        
        if (message == null) {
            throw new IllegalArgumentException();
        }
        
        this.source = source;
        this.cause = cause;
        this.message = message;
        this.timestamp = System.currentTimeMillis();
        this.reporter = reporter;
    }

    public final Class getSource() {
        return source;
    }

    public final Class getReporter() {
        return reporter;
    }
    
    public final Throwable getCause() {
        return cause;
    }

    public final String getMessage() {
        return message;
    }

    public final long getTimestamp() {
        return timestamp;
    }
    
    
    @Override
    public final String toString() {
        String reporterName = reporter != null ? reporter.getSimpleName() : "<missing source>";
        
        StringBuilder b = new StringBuilder(reporterName); 
        
        b.append(" reported '");
        b.append(message);
        b.append("'");
        
        return b.toString();
    }

}
