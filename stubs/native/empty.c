/* Stand-in for the vendor native libraries: an empty shared library, built under each name the code loads. */
