/*
 * Accepts only file names containing bazaNP_bcp; the directory argument is ignored.
 */
package app.handlers;

import java.io.File;
import java.io.FilenameFilter;

public final class BackupFileFilter implements FilenameFilter
{
    @Override
    public final boolean accept(@SuppressWarnings("unused") File dir, String name)
    {
        return name.contains("bazaNP_bcp");
    }
}
