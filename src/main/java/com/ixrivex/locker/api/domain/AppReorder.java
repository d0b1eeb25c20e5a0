package com.ixrivex.locker.api.domain;

/**
 * A quick-launcher app: package, activity and label.
 */
public class AppReorder extends BaseEntity {
	private String application_package;
	private String activity_class;
	private String application_name;

	public String getApplication_package() {
		return application_package;
	}

	public void setApplication_package(String application_package) {
		this.application_package = application_package;
	}

	public String getActivity_class() {
		return activity_class;
	}

	public void setActivity_class(String activity_class) {
		this.activity_class = activity_class;
	}

	public String getApplication_name() {
		return application_name;
	}

	public void setApplication_name(String application_name) {
		this.application_name = application_name;
	}
}
