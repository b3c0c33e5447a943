/*
 * Generates view binding classes in two passes that share one work directory and one writer.
 * LayoutXmlProcessor first reads the layouts under the resource directory and writes layout info
 * files into binding-work/info. BaseDataBinder then reads those files back and emits every class
 * through the same JavaFileWriter, which maps each canonical name to a .java file under the output
 * directory.
 */
import android.databinding.tool.BaseDataBinder;
import android.databinding.tool.LayoutXmlProcessor;
import android.databinding.tool.store.LayoutInfoInput;
import android.databinding.tool.writer.JavaFileWriter;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Writes the view binding classes of res/layout with the generator Gradle uses. Args: package res-dir out-dir. */
public class ViewBindings {
    public static void main(String[] args) throws Exception {
        String pkg = args[0];
        File res = new File(args[1]).getAbsoluteFile();
        File out = new File(args[2]).getAbsoluteFile();
        // The work directory sits two levels above out: for /p/build/gen/java it is
        // /p/build/binding-work.
        File work = new File(out.getParentFile().getParentFile(), "binding-work");
        new File(work, "log").mkdirs();
                JavaFileWriter writer = new JavaFileWriter() {
            @Override
            public void writeToFile(String canonicalName, String contents) {
                // A name such as a.b.CBinding becomes out/a/b/CBinding.java, and missing package
                // folders are created first.
                File file = new File(out, canonicalName.replace('.', '/') + ".java");
                file.getParentFile().mkdirs();
                try {
                    Files.write(file.toPath(), contents.getBytes(StandardCharsets.UTF_8));
                } catch (IOException e) {
                    // A failed write stops the whole run as an unchecked exception.
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void deleteFile(String canonicalName) {
                new File(out, canonicalName.replace('.', '/') + ".java").delete();
            }
        };
        LayoutXmlProcessor processor = new LayoutXmlProcessor(pkg, writer, file -> file, true);
        LayoutXmlProcessor.ResourceInput input =
                new LayoutXmlProcessor.ResourceInput(false, res, new File(work, "res"));
        processor.processResources(input, true, false);
        File info = new File(work, "info");
        processor.writeLayoutInfoFiles(info);
        List<File> infoFiles = new ArrayList<>();
        File[] files = info.listFiles();
        // listFiles gives null when nothing was written to info, which leaves the binder with an
        // empty input list.
        if (files != null) {
            infoFiles.addAll(Arrays.asList(files));
        }
        LayoutInfoInput.Args binderArgs = new LayoutInfoInput.Args(infoFiles, new ArrayList<>(), info, new ArrayList<>(),
                new File(work, "artifacts"), new File(work, "log"), pkg, false, new File(work, "v1"), true, true, false);
        // Every package lookup the binder makes is answered with pkg.
        new BaseDataBinder(new LayoutInfoInput(binderArgs), (type, name) -> pkg).generateAll(writer);
    }
}
