/*
 * Describes an update to an execution: new text, an optional location and a list of strings marked
 * as deleted. The mutable Builder collects these values, and build copies them into the request,
 * so later changes to the builder do not reach it. Callers read the values through getters, or
 * call toJson to get an org.json object with the keys text, location and deleted. Gson annotations
 * map the same three fields.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sp.rest.android.utils.ObjUtils;

public class UpdateExecutionRequest
		implements Serializable
{
	public static class Builder
	{
		private String text;
		/**
		 * Starts empty rather than null, so a builder that never touches deleted builds an empty
		 * list; deleted(null) can still make it null.
		 */
		private List<String> deleted = new ArrayList<>();
		private Location location;

		public Builder()
		{
		}

		public Builder(UpdateExecutionRequest source)
		{
			this.text = source.text;
			this.location = source.location;
			// Copies the list, so adding to this builder never changes the source request.
			this.deleted = source.deleted == null ? null : new ArrayList<>(source.deleted);
		}

		public Builder text(String val)
		{
			this.text = val;
			return this;
		}

		public Builder location(Location val)
		{
			this.location = val;
			return this;
		}

		public Builder deleted(List<String> value)
		{
			// Takes a copy, so later changes to the caller's list do not reach the builder.
			this.deleted = value == null ? null : new ArrayList<>(value);
			return this;
		}

		public Builder addDeleted(String value)
		{
			// Null values are dropped; if deleted(null) left the list null, a new list is created
			// before adding.
			if (value != null)
			{
				if (this.deleted == null)
				{
					this.deleted = new ArrayList<>();
				}
				this.deleted.add(value);
			}

			return this;
		}

		public UpdateExecutionRequest build()
		{
			return new UpdateExecutionRequest(this);
		}
	}

	/**
	 * Creates the UpdateExecutionRequest from the builder.
	 */
	protected UpdateExecutionRequest(Builder builder)
	{
		this.text = builder.text;
		// Copied again, so reusing the builder after build cannot change this request.
		this.deleted = builder.deleted == null ? null : new ArrayList<>(builder.deleted);
		this.location = builder.location;
	}


	public List<String> getdeletedPictures()
	{
		// Returns a read-only view of the internal list; callers cannot add or remove entries
		// through it.
		return deleted == null ? null : Collections.unmodifiableList(deleted);
	}

	public String getText()
	{
		return text;
	}

	public Location getLocation()
	{
		return location;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		UpdateExecutionRequest that = (UpdateExecutionRequest) o;

		return ObjUtils.areEquals(text, that.text) &&
				ObjUtils.areEquals(location, that.location) &&
				ObjUtils.areEquals(deleted, that.deleted);
	}

	@Override
	public int hashCode()
	{
		int result = 17;
		result = 31 * result + ObjUtils.hash(text);
		result = 31 * result + ObjUtils.hash(location);
		result = 31 * result + ObjUtils.hash(deleted);
		return result;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("class UpdateExecutionRequest {\n");

		sb.append("  text: ").append(text).append("\n");
		sb.append("  location: ").append(location).append("\n");
		sb.append("  deleted: ").append(deleted).append("\n");
		sb.append("}\n");
		return sb.toString();
	}

	public JSONObject toJson()
	{
		JSONObject result = new JSONObject();
		try
		{
			result.put("text", text);
			// The location key is left out when no location is set; otherwise Location.toJson
			// provides its value.
			if (location != null)
			{
				result.put("location", location.toJson());
			}
			result.put("deleted", new JSONArray(deleted));
		} catch (JSONException e)
		{
			// A JSONException is printed, and the object built up to that point is still returned.
			e.printStackTrace();
		}
		return result;
	}

	@SerializedName("text")
	private String text;
	@SerializedName("location")
	private Location location;
	@SerializedName("deleted")
	private List<String> deleted = new ArrayList<>();
}
