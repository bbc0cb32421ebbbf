/*
 * Keeps category images in step with the XML listing of a remote blob container. For each child of
 * a category, a low-priority thread compares the image row held in memory and the database with
 * that image's blob entry in the listing. It then downloads a new or changed image, or deletes one
 * whose blob has gone, and asks the products view to refresh. The listing is stored as a local
 * file and parsed into a shared map under xmlLock. The image map loads lazily from the database
 * under imageLock, and pendingDownloads holds the codes that already have a thread.
 */
package com.renmenex.myshopi.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.renmenex.helpers.AppLogger;
import com.renmenex.helpers.FeatureFlags;
import com.renmenex.helpers.ImageStorage;
import com.renmenex.helpers.net.Downloader;
import com.renmenex.helpers.net.JsonHttp;
import com.renmenex.helpers.network.NetworkUtils;
import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.Activities.ProductsFragment;
import com.renmenex.myshopi.Helpers.ThreadHelper;
import com.renmenex.myshopi.dataAccess.DA_DynamicImages;
import com.renmenex.myshopi.locale.Category2;
import com.renmenex.myshopi.locale.Country;
import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.locale.Parameters;
import com.renmenex.myshopi.locale.SettingKey;
import com.renmenex.myshopi.locale.Settings2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public final class DynamicImages
{
  /**
   * Blob entries by file name, parsed from the stored listing; null until the first loadBlobInfo
   * call and replaced whole on each reparse.
   */
  private static HashMap<String, BlobInfo> blobInfos;
  private static Object xmlLock = new Object();

  /**
   * Images by file name, loaded from the database on first use by getDynamicImage; downloadImage
   * and the delete branch change it under imageLock.
   */
  static HashMap<String, DynamicImage> dynamicImages;
  /**
   * A code leaves this list only when downloadImage returns false, so after a success, a deletion
   * or an unchanged check, later calls start no new thread for that category while the process
   * lives.
   */
  static ArrayList<String> pendingDownloads = new ArrayList();
  static Object imageLock = new Object();

  /**
   * The storage host (dev or prod) comes from the ImageBlobsURL setting.
   */
  private static String getBlobListUrl()
  {
    // The response to this query is the XML that parseBlobList reads.
    return Settings2.getValue(SettingKey.ImageBlobsURL) + "/imagessd?restype=container&comp=list";
  }
  
  private static Uri getXmlUri(Context context)
  {
    // Fixed file in the app's private files directory; the last downloaded listing is kept there
    // between runs and is parsed even when no new download happens.
    return Uri.fromFile(new File(context.getFilesDir(), "dynamicImagesXML"));
  }

  public static DynamicImage getDynamicImage(String fileName)
  {
    // On charge l'image depuis la database si jamais on ne l'a pas encore fait.
    synchronized (imageLock)
    {
      // The null check runs under the lock so that concurrent download threads read the database
      // only once.
      if (dynamicImages == null)
        dynamicImages = DA_DynamicImages.getObjects();
    }

    // Renvoyer l'image si on la trouve.
    synchronized (imageLock)
    {
      // Null means no stored row for this name, which downloadMissingImages treats as a missing
      // image.
      DynamicImage img = dynamicImages.get(fileName);
      return img;
    }
  }

  private static HashMap<String, BlobInfo> parseBlobList(InputStream in)
      throws IOException, ParserConfigurationException, SAXException
  {
    // Keys are bare file names; a locale folder prefix is stripped before insertion.
    HashMap<String, BlobInfo> res = new HashMap<String, BlobInfo>();
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    try
    {
      // On refuse les DTD pour ne pas résoudre d'entités externes.
      factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    }
    catch (ParserConfigurationException e)
    {
      // Option non supportée par ce parseur.
    }
    DocumentBuilder builder = factory.newDocumentBuilder();
    Document document = builder.parse(in);
    Element root = document.getDocumentElement();
    // Only the first Blobs element is read; each of its children is one blob, whose Name, Url and
    // Properties/Last-Modified children are matched without regard to case.
    Node me = root.getElementsByTagName("Blobs").item(0);
    NodeList nl = me.getChildNodes();

    Country country = Country.getCurrentCountry();
    String lang = country.getLanguage();
    String cc = country.getCountryCode();
    // Locale folder prefix, e.g. language fr with country BE gives fr-be after lowercasing.
    String cp = lang + "-" + cc;
    cp = cp.toLowerCase();

    for (int i = 0; i < nl.getLength(); i++)
    {
      NodeList child = nl.item(i).getChildNodes();
      String name = null;
      String url = null;
      String lastModified = null;
      for (int j = 0; j < child.getLength(); j++)
      {
        Node n = child.item(j);
        String nodeName = n.getNodeName();
        if (nodeName.equalsIgnoreCase("name"))
          name = n.getFirstChild().getNodeValue();
        else if (nodeName.equalsIgnoreCase("url"))
          url = n.getFirstChild().getNodeValue();
        else if (nodeName.equalsIgnoreCase("properties"))
        {
          NodeList properties = n.getChildNodes();
          for (int k = 0; k < properties.getLength(); k++)
          {
            Node m = properties.item(k);
            String name2 = m.getNodeName();
            if (name2.equalsIgnoreCase("last-modified"))
              lastModified = m.getFirstChild().getNodeValue();
          }
        }
      }

      // A root-level name is taken the first time it appears. A name with a slash, or a repeat, is
      // kept only if it contains the locale prefix, which is then stripped along with its slash,
      // so fr-be/123.jpg becomes 123.jpg. The localized entry wins over a root entry of the same
      // name in either order, and blobs in other locale folders are dropped.
      if (!name.contains("/") && !res.containsKey(name))
        res.put(name, new BlobInfo(lastModified, url));
      else
      { // Ajoute uniquement le blob qui a le bon code pays ou la langue.
        if (name.contains(cp)) {
          name = name.replace(cp+"/", "");
          res.put(name, new BlobInfo(lastModified, url));
        }
      }
    }
    return res;
  }

  public static void downloadMissingImages(final Context context,
      Category2 category)
  {
    try
    {
      if (!FeatureFlags.isPromoEnabled() || !NetworkUtils.isConnected(context))
        return;
      
      // Only direct children are checked, not deeper descendants.
      for (final Category2 child : category.getChildren())
      {
        // On vérifie que la catégorie n'est pas promo.
        // On vérifie que le thread n'existe pas déjà.
        if (!child.promoEligible && addPending(child.getCode()))
        {
          // One thread per eligible child; addPending has already claimed the child's code, so a
          // repeated call for the same category does not start a duplicate.
          Thread thread = new Thread(new Runnable()
          {
            public void run()
            {
              try
              {
                // Image files are named after the category code, e.g. code 123 gives 123.jpg.
                String name = child.getCode() + ".jpg";
                DynamicImage img = getDynamicImage(name);

                // On force le rechargement du xml si l'image n'est pas en base
                // et que la catégorie est verrouillée.
                boolean forceReload = (img == null && child.locked);
                // A locked category with no stored image may force a fresh listing download once
                // the last one is at least a minute old, instead of waiting for the weekly
                // refresh.
                BlobInfo info = loadBlobInfo(context, name, forceReload);

                // On choisit de télécharger une image si :
                // 1. L'item n'a pas d'image en base.
                // 2. La version dans la DB est différente de celle disponible
                // dans blobinfo
                if (img == null)
                {
                  // With neither a stored image nor a blob entry there is nothing to fetch, and
                  // the code stays pending.
                  if (info != null)
                  {
                    boolean loaded = downloadImage(context, name, info);
                    if (loaded)
                    {
                      // The redraw is posted through the fragment's handler from this worker
                      // thread, and only when this child's parent is the category currently shown.
                      if (BaseActivity.shownCategory == child.getParent()
                          && ProductsFragment.instance != null)
                        ProductsFragment.instance.refreshHandler
                            .sendEmptyMessage(0);
                    }
                    else
                      removePending(child.getCode());
                  }
                }
                else if (info == null)
                {
                  // The blob is gone from the listing, so the stored image is removed from memory,
                  // the database and the device.
                  AppLogger.logTagged("DynamicImages", "Delete " + img.name);

                  Uri imageUri = img.uri;
                  synchronized (imageLock)
                  {
                    DynamicImages.dynamicImages.remove(img.name);
                  }

                  // On l'enlève de la database...
                  ThreadHelper.invokeStaticWithArg(DA_DynamicImages.class, "delete", img);

                  // et du périphérique.
                  ImageStorage.deleteFile(imageUri);

                  if (BaseActivity.shownCategory == child.getParent()
                      && ProductsFragment.instance != null)
                    ProductsFragment.instance.refreshHandler
                        .sendEmptyMessage(0);
                }
                else
                {
                  // The stored version is the blob's last-modified stamp from the earlier
                  // download, so any different stamp triggers a replacement.
                  String owner = info.lastModified;
                  if (!owner.equals(img.version))
                  {
                    boolean loaded = downloadImage(context, name, info);
                    if (loaded)
                    {
                      if (BaseActivity.shownCategory == child.getParent()
                          && ProductsFragment.instance != null)
                        ProductsFragment.instance.refreshHandler
                            .sendEmptyMessage(0);
                    }
                    else
                      removePending(child.getCode());
                  }
                }

              }
              catch (Exception e)
              {
                AppLogger.logException(e);
              }
            }

          });
          // Minimum priority lets the process's other threads run first when the CPU is busy.
          thread.setPriority(Thread.MIN_PRIORITY);
          thread.start();
        }
      }
    }
    catch (Exception e)
    {
      AppLogger.logException(e);
    }
  }

  private static boolean addPending(String code)
  {
    // Synchronizing on the list makes the check and the add one atomic step, so two callers can't
    // both claim the same code.
    synchronized (pendingDownloads)
    {
      if (pendingDownloads.contains(code))
        return false;
      return pendingDownloads.add(code);
    }
  }

  private static void removePending(String code)
  {
    synchronized (pendingDownloads)
    {
      pendingDownloads.remove(code);
    }
  }

  private static BlobInfo loadBlobInfo(Context context, String name,
      boolean downloadIfNotFound)
  {
    try
    {
      // On charge le xml s'il n'est pas encore en mémoire.
      synchronized (xmlLock)
      {
        // A reparse happens only on first use, or when forced and the last listing update is at
        // least a minute old; otherwise the in-memory map answers.
        if (blobInfos == null || (downloadIfNotFound && isXmlRefreshDue()))
        {
          AppLogger.logTagged("DynamicImages", "Load XML");
          // On vérifie si une semaine s'est écoulée depuis le dernier update du
          // xml.
          boolean isUpdateNeeded = ((downloadIfNotFound && isXmlRefreshDue()) || (Calendar
              .getInstance().getTimeInMillis() - Parameters
              .getLong(ParameterKey.DYNAMIC_IMAGES_LAST_XML_UPDATE)) / 86400000 >= 7);

          if (isUpdateNeeded)
          {
            InputStream in = Downloader.openStream(getBlobListUrl());
            // When the download fails, any file from an earlier run is still parsed below.
            if (in == null)
              AppLogger.logTagged("DynamicImages", "FAILED to download XML");
            else
            {
              AppLogger.logTagged("DynamicImages", "Download XML");
              // On écrit le xml dans un fichier.
              Uri uri = getXmlUri(context);
              // The timestamp is stored only after the copy completes, so a failed copy is retried
              // at the next check.
              ImageStorage.deleteFile(uri);
              ImageStorage.copyStreamToUri(in, uri);
              Parameters
                  .setLong(
                      ParameterKey.DYNAMIC_IMAGES_LAST_XML_UPDATE,
                      Calendar.getInstance().getTimeInMillis());
            }
          }
          else
            AppLogger.logTagged("DynamicImages", "Load from memory");

          // Parsing always reads the stored file, whether it was just downloaded or kept from
          // before; the stream is closed even when parsing throws.
          InputStream is = new FileInputStream(getXmlUri(context).getPath());
          try
          {
            blobInfos = parseBlobList(is);
          }
          finally
          {
            is.close();
          }
        }
      }
    }
    catch (Exception e)
    {
      // After a failure blobInfos keeps whatever map it held before.
      AppLogger.logTagged("DynamicImages", "Download XML ERROR");
      AppLogger.logException(e);
    }

    // Null means the listing has no blob under this bare file name.
    BlobInfo result = blobInfos.get(name);
    return result;
  }

  // Returns true if the xml was last updated at least one minute ago.
  private static boolean isXmlRefreshDue()
  {
    long xmlLastUpdate = Parameters
        .getLong(ParameterKey.DYNAMIC_IMAGES_LAST_XML_UPDATE);
    // Whole minutes since the last listing update, e.g. 59 seconds gives 0 and false.
    long lastHour = (Calendar.getInstance().getTimeInMillis() - xmlLastUpdate) / 60000;
    return lastHour >= 1;
  }

  private static boolean downloadImage(Context context, String name,
      BlobInfo info)
  {
    boolean result = false;

    // Returns false and stores nothing when offline, when the bitmap download fails, or when
    // saving yields no URI.
    if (NetworkUtils.isConnected(context))
    {
      Bitmap image = Downloader.downloadBitmap(info.url);
      if (image == null)
        AppLogger.logTagged("DynamicImages", "Download FAILED : " + name);
      else
      {
        // The new file is saved first, so the old file is deleted only once its replacement
        // exists.
        Uri imagePath = ImageStorage.saveBitmap(image, context);

        if (imagePath != null)
        {
          // On vérifie si l'image est déjà en mémoire. Alors il faut juste
          // l'updater.
          DynamicImage img = getDynamicImage(name);
          // An existing entry is updated in place, so the object already in the shared map carries
          // the new URI and version.
          if (img != null)
          {
            AppLogger.logTagged("DynamicImages", "Update " + name);
            ImageStorage.deleteFile(img.uri);
            img.uri = imagePath;
            img.version = info.lastModified;
            // On sauve l'image en database.
            ThreadHelper.invokeStaticWithArg(DA_DynamicImages.class, "update", img);
          }
          else
          {
            AppLogger.logTagged("DynamicImages", "Insert " + name);
            DynamicImage newImage = new DynamicImage(name, info.lastModified,
                imagePath);

            // On l'ajoute à la liste en mémoire.
            synchronized (imageLock)
            {
              // Added to the shared map so that later lookups find it without reloading the
              // database.
              dynamicImages.put(newImage.name, newImage);
            }

            // On sauve l'image en database.
            ThreadHelper.invokeStaticWithArg(DA_DynamicImages.class, "insert", newImage);
          }
          result = true;
        }
      }
    }
    return result;
  }

}
