echo from resource
exit 5
