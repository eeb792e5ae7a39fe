/*
 * Copies a catalog read through CatalogSource, FolderSource and TagSource accessors into a tree of
 * final fields, where a Catalog holds Folders and each Folder holds Tags, and passes that tree
 * through an Android Parcel. Each class has two constructors: one pulls values from its source
 * object, and the other reads them back in the order its writeToParcel wrote them. Nested lists
 * are written with writeTypedList and rebuilt through the element class's CREATOR, so a change to
 * one class's field order must be mirrored in both of its methods.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public final class Catalog implements Parcelable {
  public final String title;
  public final int version;
  public final List<Folder> folders = new ArrayList<Folder>();

  /**
   * Folders are wrapped in source index order, so a folder count of zero leaves the list empty.
   */
  public Catalog(final CatalogSource c) {
    this.title = c.getTitle();
    this.version = c.getVersion();
    final int count = c.getFolderCount();
    for (int i = 0; i < count; i++) {
      folders.add(new Folder(c.getFolder(i)));
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public String toString() {
    return "";
  }

  @Override
  public void writeToParcel(final Parcel parcel, final int flags) {
    parcel.writeString(this.title);
    parcel.writeInt(this.version);
    parcel.writeTypedList(this.folders);
  }

  public static final Parcelable.Creator<Catalog> CREATOR = new Parcelable.Creator() {
    @Override
    public Object createFromParcel(final Parcel parcel) {
      return new Catalog(parcel);
    }

    @Override
    public Object[] newArray(final int size) {
      return new Catalog[size];
    }
  };

  public Catalog(final Parcel parcel) {
    this.title = parcel.readString();
    this.version = parcel.readInt();
    // Appends into the list allocated at declaration, which lets the field stay final; the order
    // of title, version, then list must match writeToParcel.
    parcel.readTypedList(this.folders, Folder.CREATOR);
  }

  public final static class Folder extends Record {
    public final List<Tag> tags = new ArrayList<Tag>();

    public Folder(final FolderSource folder) {
      super(folder.getLabel(), folder.getTimestamp(), folder.getSize());
      // getTagCount is re-evaluated on each pass, unlike the cached count in the Catalog
      // constructor.
      for (int i = 0; i < folder.getTagCount(); i++) {
        tags.add(new Tag(folder.getTag(i)));
      }
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public String toString() {
      return "";
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int flags) {
      // Record's label, timestamp and size go first because the private constructor's
      // super(parcel) reads them before the tags.
      super.writeToParcel(parcel, flags);
      parcel.writeTypedList(this.tags);
    }

    public static final Parcelable.Creator<Folder> CREATOR = new Parcelable.Creator() {
      @Override
      public Object createFromParcel(final Parcel parcel) {
        return new Folder(parcel);
      }

      @Override
      public Object[] newArray(final int size) {
        return new Folder[size];
      }
    };

    private Folder(final Parcel parcel) {
      super(parcel);
      parcel.readTypedList(this.tags, Tag.CREATOR);
    }
  }

  public final static class Tag implements Parcelable {
    public final String name;
    public final String value;
    public final int number;

    public Tag(final TagSource tag) {
      this.name = tag.getName();
      this.value = tag.getValue();
      int parsed = 0;
      try {
        // For example, "42" gives 42, while "4.2", " 42", "3000000000" or null throw
        // NumberFormatException and leave 0.
        parsed = Integer.parseInt(tag.getNumber());
      } catch (NumberFormatException e) {
        // non-numeric input falls back to 0
      }
      this.number = parsed;
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public String toString() {
      return "";
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int flags) {
      parcel.writeString(this.name);
      parcel.writeString(this.value);
      parcel.writeInt(this.number);
    }

    public static final Parcelable.Creator<Tag> CREATOR = new Parcelable.Creator() {
      @Override
      public Object createFromParcel(final Parcel parcel) {
        return new Tag(parcel);
      }

      @Override
      public Object[] newArray(final int size) {
        return new Tag[size];
      }
    };

    public Tag(final Parcel parcel) {
      this.name = parcel.readString();
      this.value = parcel.readString();
      this.number = parcel.readInt();
    }
  }
}
