/* Empty native library: stand-in for libscanapi.so and libupdate.so, whose work the Java classes in stubs/com/bratavio/scanapi and qhupdate do. */ void bratavio_engine_stand_in(void) {}
