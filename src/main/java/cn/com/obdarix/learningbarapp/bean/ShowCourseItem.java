/*
 * Holds one course's display data (names, counts, rating values and its videos) and passes it
 * between Android components as a Parcel. writeToParcel writes the fields in a fixed order. The
 * Parcel constructor reads them back in that same order, and CREATOR sends all unparceling through
 * that constructor. If a field is added, moved or removed in one sequence but not the other, every
 * value after it is read into the wrong field.
 */
package cn.com.obdarix.learningbarapp.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.obdarix.learningbarapp.datamodel.Model;

import java.util.ArrayList;

public class ShowCourseItem extends Model<String> implements Parcelable {
	public int courseid;
	public String name;
	public String description;
	public String collegeName;
	public String subjectName;
	public String major;
	public int avgRatingScore;
	public int playingCount;
	public int commentCount;
	public int availableVideoCount;
	public int size;
	public int videoCount;
	public int ratingStatus;
	public ArrayList<VideoItem> videosList;

	public ShowCourseItem() {
	}

	/**
	 * Reads ints and strings in exactly the order writeToParcel writes them, then fills videosList
	 * with elements rebuilt through VideoItem's class loader.
	 */
	public ShowCourseItem(Parcel source) {
		courseid = source.readInt();
		name = source.readString();
		description = source.readString();
		collegeName = source.readString();
		subjectName = source.readString();
		major = source.readString();
		avgRatingScore = source.readInt();
		playingCount = source.readInt();
		commentCount = source.readInt();
		availableVideoCount = source.readInt();
		size = source.readInt();
		videoCount = source.readInt();
		ratingStatus = source.readInt();
		// readList adds into a list it is given rather than creating one, so an empty list must
		// exist first.
		videosList = new ArrayList<VideoItem>();
		source.readList(videosList, VideoItem.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(courseid);
		dest.writeString(name);
		dest.writeString(description);
		dest.writeString(collegeName);
		dest.writeString(subjectName);
		dest.writeString(major);
		dest.writeInt(avgRatingScore);
		dest.writeInt(playingCount);
		dest.writeInt(commentCount);
		dest.writeInt(availableVideoCount);
		dest.writeInt(size);
		dest.writeInt(videoCount);
		dest.writeInt(ratingStatus);
		// The video list is written last, so the constructor must also read it last.
		dest.writeList(videosList);
	}

	/**
	 * Android uses this field to rebuild instances, and arrays of them, when a Parcel is read.
	 */
	public static final Parcelable.Creator<ShowCourseItem> CREATOR = new Parcelable.Creator<ShowCourseItem>() {
		@Override
		public ShowCourseItem createFromParcel(Parcel source) {
			return new ShowCourseItem(source);
		}

		@Override
		public ShowCourseItem[] newArray(int size) {
			return new ShowCourseItem[size];
		}

	};

}
