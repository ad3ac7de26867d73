/*
 * Lists only the directory entries whose name contains a dot followed by the given suffix, and
 * ignores the directory argument.
 */
package app.util2;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 按后缀名过滤文件：文件名首字符之后出现 "." + 后缀即通过
 */
public final class SuffixFilter implements FilenameFilter {

    public final String suffix;

    public SuffixFilter(String suffix) {
        this.suffix = suffix;
    }

    @Override
    public boolean accept(File file, String name) {
        int index = name.indexOf("." + suffix);
        // A match at index 0 is rejected, so ".txt" fails for suffix "txt". The match need not be
        // at the end, so "a.txt.bak" passes.
        return index > 0;
    }
}
