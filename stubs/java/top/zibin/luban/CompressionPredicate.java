// Small replacement for Luban's CompressionPredicate (not served): says whether a path is to be compressed.
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
