/*
 * Keeps the app's private icons directory and its iconset.xml file up to date: it turns images
 * into thumbnails, parses the XML into groups sorted by level with their icons attached, and edits
 * the file by loading a DOM, changing it and writing the whole document back. loadIconGroups fills
 * the shared static iconSet, which cleanupIcons and verifyIconSet read afterwards, so cleanupIcons
 * parses before it verifies. Missing or damaged files are restored by extracting entries of the
 * bundled icons.zip asset into the parent of the icons directory, where names under icons/ land
 * back in place. Many methods catch their exceptions, print them and return null, false or
 * nothing.
 */
package com.lanrara.nswallet.icons;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import com.lanrara.nswallet.AppInstance;
import com.lanrara.nswallet.BackupManager;
import com.lanrara.nswallet.IconConstants;
import com.lanrara.nswallet.WalletStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class IconSetManager
{
    /**
     * Set only when loadIconGroups parses the whole file; read by cleanupIcons and verifyIconSet.
     * It stays null until one parse succeeds, and a failed parse sets it back to null.
     */
    private static IconSet iconSet;

    /**
     * Thumbnail scaler (Bitmap -> Bitmap)
     * Preserves aspect ratio
     * 
     * @param source (Bitmap)
     *
     * @return Scaled (Bitmap)
     */
    public static Bitmap scaleBitmap(Bitmap source)
    {
        // computeThumbnailSize sets the longer side to 800 whether that shrinks or enlarges, so a
        // 1600x1200 source targets 800x600 and a 400x300 source is enlarged to 800x600.
        int sizes[] = computeThumbnailSize(source.getWidth(), source.getHeight());
        int newWidth = sizes[0];
        int newHeight = sizes[1];

        int width = source.getWidth();
        int height = source.getHeight();
        // Separate x and y factors come from the truncated target sizes, so they can differ
        // slightly: 1000x333 targets 800x266, giving 0.8 and about 0.7988, which keeps the aspect
        // ratio only approximately.
        float scaleWidth = ((float)newWidth)/width;
        float scaleHeight = ((float)newHeight)/height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        // The matrix is applied to the full source rectangle; filter false turns off bilinear
        // filtering during the scale.
        return Bitmap.createBitmap(source, 0, 0, width, height, matrix, false);
    }

    /**
     * Thumbnail scaler (Uri -> Bitmap)
     * Uses sampling to resample source
     *
     * @param imgPath
     * 
     * @return (Bitmap) or null
     */
    public static Bitmap loadSampledBitmap(Uri imgPath, Context context)
    {
        Bitmap resampled = null;

        try
        {
            BitmapFactory.Options boundOpts = new BitmapFactory.Options();
            // This first decode only reads outWidth and outHeight without allocating pixels; it
            // consumes the stream, so that stream is closed and a second one is opened for the
            // real decode below.
            boundOpts.inJustDecodeBounds = true;
            InputStream bitStream = context.getContentResolver().openInputStream(imgPath);
            BitmapFactory.decodeStream(bitStream, null, boundOpts);
            bitStream.close();

            // The target follows the longer-side-800 rule, e.g. a 4000x3000 photo targets 800x600.
            int sizes[] = computeThumbnailSize(boundOpts.outWidth, boundOpts.outHeight);
            int reqWidth = sizes[0];
            int reqHeight = sizes[1];

            int inSampleSize = 1;
            // Sampling is needed only when the source is larger than the target; since the
            // target's longer side is 800, an image whose longer side is at most 800 keeps
            // inSampleSize 1 and decodes at full size.
            if (boundOpts.outHeight > reqHeight || boundOpts.outWidth > reqWidth)
            {
                final float heightRatio = (float)boundOpts.outHeight/reqHeight;
                final float widthRatio = (float)boundOpts.outWidth/reqWidth;

                // Both ratios are nearly equal because the target keeps the aspect ratio, and the
                // smaller rounded one is kept; e.g. 4000x3000 to 800x600 gives 5 and 5, and
                // Math.round turns a 2.5 ratio into 3.
                inSampleSize = Math.round(heightRatio);
                final int widthRound = Math.round(widthRatio);
                if (inSampleSize >= widthRound) inSampleSize = widthRound;
            }
            BitmapFactory.Options byteOpts = new BitmapFactory.Options();
            byteOpts.inJustDecodeBounds = false;
            byteOpts.inSampleSize = inSampleSize;
            // Only this second decode allocates the bitmap, already reduced by inSampleSize rather
            // than scaled to the exact target size.
            bitStream = context.getContentResolver().openInputStream(imgPath);
            resampled = BitmapFactory.decodeStream(bitStream, null, byteOpts);
            bitStream.close();
        }
        catch (Exception e)
        {
            // Any exception in either pass, such as a Uri that cannot be opened, makes the method
            // return null.
            e.printStackTrace();
            resampled = null;
        }
        return resampled;
    }

    /**
     * Loads drawable from resources
     *
     * @param id (int) 
     *
     * @return (Drawable) or null
     */
    public static Drawable loadResourceThumbnail(int id)
    {
        Drawable drawable = null;

        try
        {
            // The cast assumes a bitmap drawable; a resource of another drawable type throws
            // ClassCastException, which is caught and leaves the result null.
            BitmapDrawable bitDraw = (BitmapDrawable)WalletStore.getResources().getDrawable(id);
            Bitmap bitmap = bitDraw.getBitmap();
            // The result is a fixed 60x60 with filtering, whatever the source's aspect ratio, so
            // non-square images are stretched.
            BitmapDrawable thumbnail = new BitmapDrawable(WalletStore.getResources(), Bitmap.createScaledBitmap(bitmap, 60, 60, true));
            drawable = thumbnail;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return drawable;
    }

    /**
     * Thumbnail scaler
     * Scales to 60x60, does NOT preserve aspect ratio
     *
     * @param drawable (Drawable) 
     *
     * @return (Drawable) or null
     */
    public static Drawable loadThumbnail(Drawable drawable)
    {
        Drawable thumbnail = null;

        try
        {
            // A null or non-bitmap drawable fails on this cast or on getBitmap inside the try, so
            // the method returns null.
            BitmapDrawable bitDraw = (BitmapDrawable)drawable;
            Bitmap bitmap = bitDraw.getBitmap();
            BitmapDrawable thumb = new BitmapDrawable(WalletStore.getResources(), Bitmap.createScaledBitmap(bitmap, 60, 60, true));
            thumbnail = thumb;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return thumbnail;
    }

    /**
     * Drawable scaler (absolute)
     * Does NOT preserve aspect ratio
     *
     * @param iconName
     * @param targetWidth
     * @param targetHeight
     *
     * @return (Drawable) or null
     */
    public static Drawable loadScaledFileDrawable(String iconName, int targetWidth, int targetHeight)
    {
        Drawable thumbnail = null;

        try
        {
            // The name maps to icon_<iconName>.png in the icons directory; a missing or unreadable
            // file gives a null path here, and the method then ends up returning null.
            String imgName = getIconPath(iconName);
            Drawable drawable = Drawable.createFromPath(imgName);
            BitmapDrawable bitDraw = (BitmapDrawable)drawable;
            Bitmap bitmap = bitDraw.getBitmap();
            BitmapDrawable thumb = new BitmapDrawable(WalletStore.getResources(), Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true));
            thumbnail = thumb;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return thumbnail;
    }

    /**
     * Parses icon DOM
     *
     * @param icon
     *
     * @return (IconItem)
     */
    private static IconItem parseIconEntry(Element icon)
    {
        // Fills the item from the child elements of an <icon>: id into name, each language child
        // of name into attributes keyed by its tag (<en>X</en> gives en -> X), group parsed as an
        // int into size, and type into path; other tags are ignored.
        IconItem icnItem = new IconItem();
        NodeList iconNodes = icon.getChildNodes(); 
        for (int i = 0; i < iconNodes.getLength(); i++)
        {
            // Text nodes such as the whitespace between tags are skipped by this check, here and
            // in the other DOM loops.
            if (!(iconNodes.item(i) instanceof Element)) continue;

            Element iconNode = (Element)iconNodes.item(i);
            String nodeName = iconNode.getNodeName();
            // An empty <id/> has no first child and throws NullPointerException, which ends the
            // caller's whole operation in its catch.
            if (nodeName.equals("id")) icnItem.name = iconNode.getFirstChild().getNodeValue();
            else if (nodeName.equals("name"))
            {
                if (iconNode.hasChildNodes())
                {
                    NodeList langNodes = iconNode.getChildNodes();
                    for (int j = 0; j < langNodes.getLength(); j++)
                    {
                        if (!(langNodes.item(j) instanceof Element)) continue;
                        Element lang = (Element)langNodes.item(j);
                        String langName = lang.getNodeName();
                        // An empty language tag is kept as an empty string, so its key still
                        // appears in attributes.
                        String value = lang.hasChildNodes() ? lang.getFirstChild().getNodeValue() : "";
                        icnItem.attributes.put(langName, value);
                    }
                }
            }
            else if (nodeName.equals("group")) icnItem.size = Integer.valueOf(iconNode.getFirstChild().getNodeValue());
            else if (nodeName.equals("type")) icnItem.path = iconNode.getFirstChild().getNodeValue();
        }
        return icnItem;
    }

    /**
     * Parses icon group DOM
     *
     * @param group
     *
     * @return (IconGroup)
     */
    private static IconGroup parseIconGroup(Element group)
    {
        // Reads an <icongroup>: id becomes sortLevel, and every other child element (name in the
        // files this class writes) has its children read as language-to-text pairs into names.
        IconGroup iconGroup = new IconGroup();
        NodeList groupNodes = group.getChildNodes(); 
        for (int i = 0; i < groupNodes.getLength(); i++)
        {
            if (!(groupNodes.item(i) instanceof Element)) continue;
            Element groupNode = (Element)groupNodes.item(i);
            String nodeName = groupNode.getNodeName();
            if (nodeName.equals("id")) iconGroup.sortLevel = Integer.valueOf(groupNode.getFirstChild().getNodeValue());
            else
            {
                if (groupNode.hasChildNodes())
                {
                    NodeList langNodes = groupNode.getChildNodes();
                    for (int j = 0; j < langNodes.getLength(); j++)
                    {
                        if (!(langNodes.item(j) instanceof Element)) continue;
                        Element lang = (Element)langNodes.item(j);
                        String langName = lang.getNodeName();
                        // Unlike parseIconEntry, an empty language element here has no first child
                        // and throws, so one empty name tag makes the whole group unreadable.
                        String value = lang.getFirstChild().getNodeValue();
                        iconGroup.names.put(langName, value);
                    }
                }
            }
        }
        return iconGroup;
    }

    /**
     * Icons directory accessor
     *
     * @return (String) full path
     */
    public static String getIconDirectory()
    {
        Context context = AppInstance.getAppContext();
        // getDir gives the app-private nswallet directory; the icons subdirectory is created on
        // first use, so the returned path names a directory unless mkdirs failed.
        File dir = context.getDir("nswallet", Context.MODE_PRIVATE);
        File icons_dir = new File(dir, "icons");
        if (!icons_dir.exists()) icons_dir.mkdirs();
        return icons_dir.getAbsolutePath();
    }

    /**
     * Icon path accessor
     *
     * @return (String) full path or null
     */
    public static String getIconPath(String iconName)
    {
        // E.g. abc maps to <icons dir>/icon_abc.png; null comes back when that file is missing or
        // unreadable, so callers have to handle null.
        String full_path = getIconDirectory() + "/" + "icon_" + iconName + ".png";
        File filePath = new File(full_path);
        return filePath.exists() && filePath.canRead() ? full_path : null;
    }

    /**
     * Icon group generator
     *
     * @return (ArrayList) groups
     */
    public static ArrayList loadIconGroups()
    {
        // The same DOM is read in three passes: groups first, then icons, which need the groups to
        // attach to, then app_version.
        File iconset_file = new File(getIconDirectory() + "/" + "iconset.xml");
        ArrayList icon_groups = null;
        try
        {
            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            // A missing or malformed file throws here, before icon_groups is created, so the
            // method returns null.
            Document iconset_doc = docBuilder.parse(iconset_file);
            iconset_doc.getDocumentElement().normalize();

            // get icon groups
            NodeList groupNodes = iconset_doc.getElementsByTagName("icongroup");

            // getElementsByTagName searches the whole tree, so <icongroup> elements at any depth
            // are included; empty ones are skipped below.
            icon_groups = new ArrayList(groupNodes.getLength());
            for (int i = 0; i < groupNodes.getLength(); i++)
            {
                Node groupNode = groupNodes.item(i);
                if (!(groupNode instanceof Element)) continue;
                if (!groupNode.hasChildNodes()) continue;
                Element group = (Element)groupNode;
                icon_groups.add(parseIconGroup(group));
            }
            // Groups are sorted by ascending sortLevel; Collections.sort is stable, so groups with
            // equal levels keep their document order.
            Collections.sort(icon_groups, new GroupIdComparator());

            // get icons
            NodeList iconNodes = iconset_doc.getElementsByTagName("icon");

            for (int i = 0; i < iconNodes.getLength(); i++)
            {
                Node iconNode = iconNodes.item(i);
                if (!(iconNode instanceof Element)) continue;
                if (!iconNode.hasChildNodes()) continue;
                Element icon = (Element)iconNode;
                IconItem icnItem = parseIconEntry(icon);
                Iterator idx = icon_groups.iterator();
                while (idx.hasNext())
                {
                    IconGroup grp = (IconGroup)idx.next();
                    // An icon is added to every group whose level equals its group number, so
                    // groups with a repeated level share the same item object, and an icon
                    // matching no group is dropped.
                    if (icnItem.size == grp.sortLevel) grp.icons.add(icnItem);
                }
            }

            // get app version
            String appVersion = null;
            // When several app_version elements have text, the last one wins; with none, version
            // stays null.
            NodeList versionNodes = iconset_doc.getElementsByTagName("app_version");
            for (int i = 0; i < versionNodes.getLength(); i++)
            {
                Node versionNode = versionNodes.item(i);
                if (!(versionNode instanceof Element)) continue;
                Element appVer = (Element)versionNodes.item(i);
                if (versionNode.hasChildNodes()) appVersion = appVer.getFirstChild().getNodeValue();
            }

            // initialize IconSet
            iconSet = new IconSet();
            iconSet.version = appVersion;
            iconSet.groups = icon_groups;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // a file that does not parse leaves no set, not the one loaded before
            iconSet = null;
        }
        // A failure after the group list exists returns that partial list while iconSet is null,
        // so callers get groups that iconSet does not hold.
        return icon_groups;
    }

    /**
     * Adds icon to iconset.xml (internal)
     *
     * @param icon
     *
     * @return nothing
     */
    public static void addIconToFile(IconItem icon)
    {
        try
        {
            // loadDocument returns null for a missing or unreadable file; the NullPointerException
            // that follows is caught and nothing is written.
            Document iconset_doc = loadDocument();
            Element iconset = null;
            NodeList setNodes = iconset_doc.getElementsByTagName("iconset");
            // The new icon goes under the first <iconset> element; with none, iconset stays null,
            // appendChild throws, and the file is left unchanged.
            for (int i = 0; i < setNodes.getLength(); i++)
            {
                Node setNode = setNodes.item(i);
                if (!(setNode instanceof Element)) continue;
                iconset = (Element)setNode;
                break;
            }
            Element iconElem = iconset_doc.createElement("icon");
            Element idElem = iconset_doc.createElement("id");
            Element nameElem = iconset_doc.createElement("name");
            Element groupElem = iconset_doc.createElement("group");
            Element typeElem = iconset_doc.createElement("type");
            // Writes the layout parseIconEntry reads back: id from name, one child per attributes
            // entry under name, group from size and type from path, so a written item parses back
            // into the same values.
            idElem.setTextContent(icon.name);
            Iterator idx = icon.attributes.entrySet().iterator();
            while (idx.hasNext()) 
            {
                Map.Entry<String, String> pair = (Map.Entry)idx.next();
                // Each attributes key becomes a tag name, so a key that is not a valid XML name
                // throws DOMException and the whole add is abandoned.
                Element langElem = iconset_doc.createElement(pair.getKey());
                langElem.setTextContent(pair.getValue());
                nameElem.appendChild(langElem);
            }
            groupElem.setTextContent(String.valueOf(icon.size));
            typeElem.setTextContent(icon.path);
            iconElem.appendChild(idElem);
            iconElem.appendChild(nameElem);
            iconElem.appendChild(groupElem);
            iconElem.appendChild(typeElem);
            iconset.appendChild(iconElem);
            // The whole document is rewritten to iconset.xml, indentation included.
            writeDocument(iconset_doc);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Adds icon group to iconset.xml (internal)
     *
     * @param group
     *
     * @return nothing
     */
    public static void addIconGroupToFile(IconGroup group)
    {
        try
        {
            Document iconset_doc = loadDocument();
            Element iconset = null;
            NodeList setNodes = iconset_doc.getElementsByTagName("iconset");
            for (int i = 0; i < setNodes.getLength(); i++)
            {
                Node setNode = setNodes.item(i);
                if (!(setNode instanceof Element)) continue;
                iconset = (Element)setNode;
                break;
            }
            Element groupElem = iconset_doc.createElement("icongroup");
            Element idElem = iconset_doc.createElement("id");
            Element nameElem = iconset_doc.createElement("name");
            // Only the en entry of names is written, so other languages held in memory are not
            // stored in the file.
            Element enElem = iconset_doc.createElement("en");
            idElem.setTextContent(String.valueOf(group.sortLevel));
            enElem.setTextContent((String)group.names.get("en"));
            nameElem.appendChild(enElem);
            groupElem.appendChild(idElem);
            groupElem.appendChild(nameElem);
            iconset.appendChild(groupElem);
            writeDocument(iconset_doc);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Icon group group item remover
     *
     * @param groups
     *
     * @return (boolean) success or failure
     */
    public static boolean removeIconGroups(ArrayList groups)
    {
        // loadDocument is called before the try; a null result fails on its first use inside the
        // try, which returns false without writing.
        Document iconset_doc = loadDocument();
        try
        {
            // get icon groups
            NodeList groupNodes = iconset_doc.getElementsByTagName("icongroup");
            boolean isModified = false;
            // The NodeList is live, so removing a node shifts later ones down; walking from the
            // end keeps every index not yet visited valid.
            for (int i = groupNodes.getLength() - 1; i >= 0; i--)
            {
                Node groupNode = groupNodes.item(i);
                if (!(groupNode instanceof Element)) continue;
                if (!groupNode.hasChildNodes()) continue;
                // File groups are matched to the given ones by sortLevel only, names ignored; only
                // <icongroup> elements are removed, and <icon> entries with that group number stay
                // in the file.
                IconGroup group = parseIconGroup((Element)groupNode);
                Iterator idx = groups.iterator();
                while (idx.hasNext())
                {
                    IconGroup grp = (IconGroup)idx.next();
                    if (grp.sortLevel == group.sortLevel)
                    {
                        isModified = true;
                        groupNode.getParentNode().removeChild(groupNode);
                    }
                }
            }
            // With no level matched the method returns false and leaves the file untouched.
            if (!isModified) return false;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        writeDocument(iconset_doc);
        return true;
    }

    /**
     * Custom icon remover
     *
     * @param item
     *
     * @return (boolean) success or failure
     */
    public static boolean removeIcon(IconItem item)
    {
        Document iconset_doc = loadDocument();
        try
        {
            // get icons
            NodeList iconNodes = iconset_doc.getElementsByTagName("icon");
            boolean isModified = false;
            for (int i = 0; i < iconNodes.getLength(); i++)
            {
                Node iconNode = iconNodes.item(i);
                if (!(iconNode instanceof Element)) continue;
                if (!iconNode.hasChildNodes()) continue;
                IconItem icnItem = parseIconEntry((Element)iconNode);
                // An icon matches when both id and group number agree; a null name in item throws
                // and the method returns false.
                if (item.name.equals(icnItem.name) && item.size == icnItem.size)
                {
                    isModified = true;
                    iconNode.getParentNode().removeChild(iconNode);
                    // Only the first match is removed; stopping here also avoids reading the live
                    // NodeList after its indices shifted.
                    break;
                }
            }
            if (!isModified) return false;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        writeDocument(iconset_doc);
        return true;
    }

    /**
     * Icon archive file extractor
     *
     * @param source_file
     *
     * @return (boolean) always false
     */
    public static boolean extractArchiveFile(String source_file)
    {
        try
        {
            File file = new File(source_file);
            // A missing file does nothing; otherwise every entry except the three names skipped by
            // extractArchive is written below the parent of the icons directory.
            if (file.exists()) extractArchive(new FileInputStream(file));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Icon archive entry extractor
     *
     * @param from
     * @param entry
     *
     * @return (boolean) always false
     */
    private static boolean extractArchiveEntry(InputStream from, String entry)
    {
        try
        {
            // Entries are resolved against the parent of the icons directory, so an archive name
            // icons/x.png lands at <icons dir>/x.png.
            File path = new File(getIconDirectory());
            if (path.exists())
            {
                String to = path.getParentFile().getAbsolutePath();
                ensureDirectory(to);

                // The whole archive is scanned and only entries whose name equals entry exactly
                // are written; reading continues to the end after the match.
                ZipInputStream zin = new ZipInputStream(from);
                ZipEntry ze = null;
                while ((ze = zin.getNextEntry()) != null)
                {
                    String zip_entry_name = ze.getName();
                    if (!zip_entry_name.equals(entry)) continue;
                    // resolveEntry returns null for names that resolve outside the target
                    // directory, and such entries are skipped.
                    File target = resolveEntry(to, ze.getName());
                    if (target == null) continue;
                    // A directory entry only creates the directory; a file entry replaces any
                    // existing file at the same path.
                    if (ze.isDirectory()) ensureDirectory(target.getPath());
                    else
                    {
                        // zin.read returns -1 at the end of the current entry rather than of the
                        // archive, so the copy below takes exactly one file's bytes.
                        byte[] buffer = new byte[8192];
                        int len;
                        FileOutputStream out = new FileOutputStream(target);
                        while ((len = zin.read(buffer, 0, buffer.length)) != -1) out.write(buffer, 0, len);
                        out.close();
                    }
                }
                zin.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Restores the listed icon files from the bundled archive
     *
     * @param list
     *
     * @return (boolean) true if the app context is available
     */
    private static boolean restoreIcons(ArrayList list)
    {
        Context app_context = AppInstance.getAppContext();
        try
        {
            if (app_context != null)
            {
                InputStream stream = null;
                Iterator idx = list.iterator();
                while (idx.hasNext())
                {
                    String icon_name = (String)idx.next();
                    // A fresh asset stream is opened for each name because extractArchiveEntry
                    // reads its stream through and closes it; n names mean n passes over
                    // icons.zip.
                    stream = openAssetsZip();
                    // E.g. iconset.xml is looked up as icons/iconset.xml in the archive.
                    extractArchiveEntry(stream, "icons/" + icon_name);
                }
                // true means only that a context existed; the outcome of each extraction is not
                // checked.
                return true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Icon archive extractor
     *
     * @param from
     *
     * @return (boolean) always false
     */
    private static boolean extractArchive(InputStream from)
    {
        try
        {
            File path = new File(getIconDirectory());
            if (path.exists())
            {
                String to = path.getParentFile().getAbsolutePath();
                ensureDirectory(to);

                // Unlike extractArchiveEntry, every entry other than the excluded names is
                // written, directories included.
                ZipInputStream zin = new ZipInputStream(from);
                ZipEntry ze = null;
                while ((ze = zin.getNextEntry()) != null)
                {
                    String zip_entry_name = ze.getName();
                    // Entries with these three names are skipped and never written to the target
                    // directory.
                    if (zip_entry_name.equals("nswallet.dat")) continue;
                    else if (zip_entry_name.equals("android_config.ini")) continue;
                    else if (zip_entry_name.equals("global_config.ini")) continue;
                    File target = resolveEntry(to, ze.getName());
                    if (target == null) continue;
                    if (ze.isDirectory()) ensureDirectory(target.getPath());
                    else
                    {
                        byte[] buffer = new byte[8192];
                        int len;
                        FileOutputStream out = new FileOutputStream(target);
                        while ((len = zin.read(buffer, 0, buffer.length)) != -1) out.write(buffer, 0, len);
                        out.close();
                    }
                }
                zin.close();
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Iconset XML document accessor
     *
     * @return (Document) or null
     */
    private static Document loadDocument()
    {
        Document iconset_doc = null;
        try
        {
            File iconset_file = new File(getIconDirectory() + "/" + "iconset.xml");
            // Returns null instead of throwing when the file is missing, unreadable or malformed;
            // each caller uses the result inside a try.
            if (iconset_file.exists() && iconset_file.canRead())
            {
                DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
                iconset_doc = docBuilder.parse(iconset_file);
                // normalize merges adjacent text nodes, so getFirstChild on an element with plain
                // text returns its whole value.
                iconset_doc.getDocumentElement().normalize();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return iconset_doc;
    }

    /**
     * Writes the iconset XML document to iconset.xml
     *
     * @param doc
     *
     * @return nothing
     */
    private static void writeDocument(Document doc)
    {
        try
        {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // INDENT alone does not fix the width; this transformer property asks for 3 spaces
            // where the implementation honours it.
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "3");
            transformer.setOutputProperty(OutputKeys.METHOD, "xml");
            // iconset.xml is overwritten as a whole; runtime exceptions other than the two caught
            // below reach the caller.
            StreamResult result = new StreamResult(getIconDirectory() + "/" + "iconset.xml");
            transformer.transform(new DOMSource(doc), result);
        }
        catch (TransformerConfigurationException e)
        {
            e.printStackTrace();
        }
        catch (TransformerException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Thumbnail size calculator (longer side scaled to 800)
     *
     * @return (int[]) width and height
     */
    private static int[] computeThumbnailSize(int width, int height)
    {
        int[] retVal = new int[2];

        // The longer side becomes 800 whether that shrinks or enlarges: 1600x900 gives 800x450 and
        // 200x100 gives 800x400; both sides are truncated toward zero.
        int longer = height > width ? height : width;
        float scale = (float)800/longer;
        int newWidth = (int)(width*scale);
        int newHeight = (int)(height*scale);
        retVal[0] = newWidth;
        retVal[1] = newHeight;

        return retVal;
    }

    /**
     * Recursive file and directory copier
     *
     * @param src
     * @param des
     *
     * @return nothing
     */
    public static void copyRecursive(File src, File des)
    {
        if (src == null || des == null) return;
        if (src.isDirectory())
        {
            if (!des.exists()) des.mkdirs();
            // Creates des with any missing parents, then copies each child under the same name,
            // recursing into subdirectories.
            for (String element : src.list()) copyRecursive(new File(src, element), new File(des, element));
        }
        else
        {
            try
            {
                InputStream in = new FileInputStream(src);
                OutputStream out = new FileOutputStream(des);
                // Copies in 1 KB chunks until read reports end of file; an existing destination
                // file is overwritten, and a failure on one file is printed without stopping the
                // copies of the others.
                byte[] buffer = new byte[1024];
                int length;
                while ((length = in.read(buffer)) > 0) out.write(buffer, 0, length);
                in.close();
                out.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Icon archive delegate
     *
     * @return (InputStream)
     */
    private static InputStream openAssetsZip()
    {
        Context app_context = AppInstance.getAppContext();
        if (app_context != null)
        {
            try
            {
                AssetManager assets = app_context.getAssets();
                // Opens the bundled icons.zip asset; null is returned when there is no app context
                // or the asset cannot be opened.
                return assets.open("icons.zip");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Icon archive directory generator
     *
     * @param directory
     *
     * @return nothing
     */
    private static void ensureDirectory(String directory)
    {
        File dir = new File(directory);
        // mkdirs also creates missing parents; its result is not checked here.
        if (!dir.isDirectory()) dir.mkdirs();
    }

    /**
     * Resolves an archive entry name below the given directory
     *
     * @param base
     * @param name
     *
     * @return (File) or null if the entry lies outside the directory
     */
    private static File resolveEntry(String base, String name) throws IOException
    {
        // Both paths are made canonical so that .. segments and symbolic links are resolved before
        // the comparison; e.g. base /a/b with name ../x gives /a/x, which is rejected.
        File baseDir = new File(base).getCanonicalFile();
        File target = new File(baseDir, name).getCanonicalFile();
        String basePath = baseDir.getPath();
        String targetPath = target.getPath();
        // The separator is appended before the prefix test so that a sibling such as /a/bc is not
        // taken as inside /a/b; the base itself is accepted, e.g. for an entry named ./.
        if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator)) return null;
        return target;
    }

    /**
     * Icon directory cleaner and restorer
     *
     * @return (boolean) true if icons are present or restored
     */
    public static boolean cleanupIcons()
    {
        // true when the directory already holds enough files, when nothing needed restoring, or
        // when restoreIcons ran with a context; false when the icons directory does not exist or
        // there is no context.
        boolean hasLatestRes = false;
        if (getIconDirectory() != null)
        {
            File iconsDir = new File(getIconDirectory());
            if (iconsDir.exists())
            {
                boolean isValid = false;

                // delete calendar and mail icons
                File calendar = new File(iconsDir, "icon_calendar.png");
                // These two files are deleted on every call, before the files are counted.
                if (calendar.exists()) calendar.delete();

                File mail = new File(iconsDir, "icon_mail.png");
                if (mail.exists()) mail.delete();

                // check for icons and icon set
                if (iconsDir.listFiles().length >= IconConstants.ICON_NAMES.length)
                {
                    // Only the count is compared, not the names: any ICON_NAMES.length files,
                    // iconset.xml and .nomedia included, skip all further checks and give true.
                    isValid = true;
                }
                if (!isValid)
                {
                    ArrayList paths = new ArrayList();
                    String[] array = IconConstants.ICON_NAMES;
                    int i = 0, length = array.length;
                    while (i < length)
                    {
                        // Each expected name gets a .png suffix and is queued only when missing,
                        // so files already present are not extracted again.
                        String file_name = array[i++];
                        String path = file_name + ".png";
                        File file = new File(iconsDir, path);
                        if (!file.exists()) paths.add(path);
                    }
                    File file = new File(iconsDir, "iconset.xml");
                    // A missing iconset.xml, or one that does not parse, is queued for restore; one
                    // that parses is checked for damage.
                    if (!file.exists()) paths.add(file.getName());
                    else
                    {
                        // loadIconGroups sets iconSet for verifyIconSet; after a failed parse
                        // iconSet is null, the file is queued for restore and verifyIconSet skips
                        // its checks.
                        loadIconGroups();
                        if (iconSet == null) paths.add(file.getName());
                        verifyIconSet();
                    }
                    // .nomedia asks Android's media scanner to ignore the directory; it is created
                    // only on this path, when the file count was too low.
                    file = new File(getIconDirectory(), ".nomedia");
                    if (!file.exists())
                    {
                        try
                        {
                            file.createNewFile();
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    // Nothing queued gives true; otherwise the result is that of restoreIcons,
                    // which reflects only whether an app context exists.
                    hasLatestRes = paths.size() == 0 ? true : restoreIcons(paths);
                }
                else hasLatestRes = true;
            }
        }
        return hasLatestRes;
    }

    /**
     * Icon verifier
     * 
     * @return nothing
     */
    private static void verifyIconSet()
    {
        // Integrity checks run only for a parsed set with a non-empty version and at least one
        // group; the version check at the end runs regardless.
        if (iconSet != null && iconSet.version != null && !iconSet.version.equals("") && iconSet.groups != null && iconSet.groups.size() != 0)
        {
            boolean isValid = true;
            int sum = 0;
            Iterator groupIter = iconSet.groups.iterator();
            while (groupIter.hasNext())
            {
                boolean hasGroup = false;
                IconGroup grp = (IconGroup)groupIter.next();
                // Only levels 0 to 8 add to sum; one group each for levels 0 to 8 sums to
                // 0+1+...+8 = 36, so a missing level pushes it below 36 unless repeated levels
                // make up the difference.
                if (grp.sortLevel < 9) sum += grp.sortLevel;
                // Levels 0 to 8 each need at least the listed number of icons; any other level
                // passes, and the first group short of its count stops the loop as invalid.
                switch (grp.sortLevel)
                {
                    case 0:
                        if (grp.icons != null && grp.icons.size() >= 7) hasGroup = true;
                        break;
                    case 1:
                        if (grp.icons != null && grp.icons.size() >= 19) hasGroup = true;
                        break;
                    case 2:
                        if (grp.icons != null && grp.icons.size() >= 28) hasGroup = true;
                        break;
                    case 3:
                        if (grp.icons != null && grp.icons.size() >= 4) hasGroup = true;
                        break;
                    case 4:
                        if (grp.icons != null && grp.icons.size() >= 10) hasGroup = true;
                        break;
                    case 5:
                        if (grp.icons != null && grp.icons.size() >= 7) hasGroup = true;
                        break;
                    case 6:
                        if (grp.icons != null && grp.icons.size() >= 11) hasGroup = true;
                        break;
                    case 7:
                        if (grp.icons != null && grp.icons.size() >= 30) hasGroup = true;
                        break;
                    case 8:
                        if (grp.icons != null && grp.icons.size() >= 5) hasGroup = true;
                        break;
                    default:
                        hasGroup = true;
                        break;
                }
                if (!hasGroup)
                {
                    isValid = false;
                    break;
                }
            }
            if (!isValid || sum < 36)
            {
                // iconset.xml is restored from the asset, then custom groups and icons are
                // appended back from the iconSet parsed before the restore, so they outlive the
                // replacement.
                Log.e("nswallet", "iconset.xml corrupted");
                ArrayList paths = new ArrayList();
                File iconsDir = new File(getIconDirectory());
                File file = new File(iconsDir, "iconset.xml");
                paths.add(file.getName());
                boolean updates = restoreIcons(paths);
                String msg = updates ? "success" : "failed";
                Log.e("nswallet", "iconset.xml restoring - " + msg);

                // find custom icons
                groupIter = iconSet.groups.iterator();
                while (groupIter.hasNext())
                {
                    IconGroup grp = (IconGroup)groupIter.next();
                    // Groups at level 9 or above are written back as groups, while icons with type
                    // custom are written back from every group, whatever its level.
                    if (grp.sortLevel >= 9)
                    {
                        addIconGroupToFile(grp);
                        try
                        {
                            Log.e("nswallet", "adding custom group " + grp.names.get("en"));
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    Iterator iter = grp.icons.iterator();
                    while (iter.hasNext())
                    {
                        IconItem item = (IconItem)iter.next();
                        if (item.path.equals("custom"))
                        {
                            addIconToFile(item);
                            try
                            {
                                Log.e("nswallet", "adding custom icon " + item.attributes.get("en"));
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }

        // check app version
        String appVersion = null;
        try
        {
            Context app_context = AppInstance.getAppContext();
            PackageManager pm = app_context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(app_context.getPackageName(), 0);
            // The installed versionName is read; a failed lookup leaves appVersion null.
            appVersion = pi.versionName;
        }
        catch (PackageManager.NameNotFoundException nnfe)
        {
            Log.getStackTraceString(nnfe);
            nnfe.printStackTrace();
        }

        // When the stored version differs from the installed one, only the app_version text in the
        // file is rewritten; iconSet.version in memory keeps the old value.
        if (iconSet != null && iconSet.version != null && !iconSet.version.equals(appVersion)) updateAppVersion(appVersion);
    }

    /**
     * Generates an unused random icon name
     * 
     * @return (String)
     */
    public static String generateIconName()
    {
        boolean fileExists = true;
        String fileName = "";
        // Names come from BackupManager.randomString(5) until icon_<name>.png does not exist;
        // nothing reserves the name, so until that file is written another call may return it
        // again.
        while (fileExists)
        {
            fileName = BackupManager.randomString(5);
            String full_path = getIconDirectory() + "/" + "icon_" + fileName + ".png";
            File filePath = new File(full_path);
            fileExists = filePath.exists();
        }
        return fileName;
    }

    /**
     * App version setter
     * 
     * @param version
     *
     * @return nothing
     */
    private static void updateAppVersion(String version)
    {
        try
        {
            Document doc = loadDocument();
            NodeList versionNodes = doc.getElementsByTagName("app_version");
            for (int i = 0; i < versionNodes.getLength(); i++)
            {
                Node versionNode = versionNodes.item(i);
                if (!(versionNode instanceof Element)) continue;
                Element appVer = (Element)versionNodes.item(i);
                // Every app_version element that has text gets the new value; empty ones stay
                // empty, and the file is rewritten even when none changed.
                if (versionNode.hasChildNodes()) appVer.getFirstChild().setNodeValue(version);
            }
            writeDocument(doc);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Lists absolute paths of the files in the icons directory
     * 
     * @return (ArrayList) paths
     */
    public static ArrayList listIconPaths()
    {
        ArrayList list = new ArrayList();
        try
        {
            File iconsDir = new File(getIconDirectory());
            // listFiles returns null when the directory cannot be listed; the loop then throws and
            // the empty list is returned from the catch. iconset.xml and .nomedia are listed too,
            // in no defined order.
            File[] files = iconsDir.listFiles();
            for (File file : files) list.add(file.getAbsolutePath());
            return list;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return list;
    }
}
